// Stand-in for the ActionScript plug-in: the stub of an ActionScript class, laid out as a
// JavaScript class stub under the ActionScript element type.
package com.intellij.lang.actionscript.psi.stubs.impl;

import com.intellij.lang.actionscript.ActionScriptElementTypes;
import com.intellij.lang.actionscript.psi.impl.ActionScriptClassImpl;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.stubs.impl.JSClassStubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class ActionScriptClassStubImpl extends JSClassStubBase<JSClass> {
  public ActionScriptClassStubImpl(JSClass psi, StubElement parent) {
    super(psi, parent, ActionScriptElementTypes.ACTIONSCRIPT_CLASS, 0);
  }

  public ActionScriptClassStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, ActionScriptElementTypes.ACTIONSCRIPT_CLASS);
  }

  /** ActionScript interfaces are not told apart from classes here. */
  @Override
  public boolean isInterface() {
    return false;
  }

  @Override
  public JSClass createPsi() {
    return new ActionScriptClassImpl(this);
  }
}
