// Stand-in for the ActionScript plug-in: the PSI of an ActionScript class, answered from its stub.
package com.intellij.lang.actionscript.psi.impl;

import com.intellij.lang.actionscript.ActionScriptElementTypes;
import com.intellij.lang.javascript.psi.ecmal4.impl.JSClassBase;
import com.intellij.lang.javascript.psi.stubs.JSClassStub;

public class ActionScriptClassImpl extends JSClassBase<JSClassStub<?>> {
  public ActionScriptClassImpl(JSClassStub<?> stub) {
    super(stub, ActionScriptElementTypes.ACTIONSCRIPT_CLASS);
  }
}
