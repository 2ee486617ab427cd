// Stand-in for the ActionScript plug-in: the stub of an ActionScript function, laid out as a
// JavaScript function stub under the ActionScript element type.
package com.intellij.lang.actionscript.psi.stubs.impl;

import com.intellij.lang.actionscript.ActionScriptElementTypes;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl;
import com.intellij.lang.javascript.psi.stubs.JSFunctionStub;
import com.intellij.lang.javascript.psi.stubs.impl.JSFunctionStubBaseImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class ActionScriptFunctionStubImpl extends JSFunctionStubBaseImpl<JSFunction> implements JSFunctionStub<JSFunction> {
  public ActionScriptFunctionStubImpl(JSFunction psi, StubElement parent) {
    super(psi, parent, ActionScriptElementTypes.ACTIONSCRIPT_FUNCTION, 0);
  }

  public ActionScriptFunctionStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, ActionScriptElementTypes.ACTIONSCRIPT_FUNCTION);
  }

  @Override
  public JSFunction createPsi() {
    return new JSFunctionImpl(this, getElementType());
  }
}
