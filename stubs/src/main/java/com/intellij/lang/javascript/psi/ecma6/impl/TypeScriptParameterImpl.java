// Stand-in for the JavaScript language core: a TypeScript parameter's PSI, answered from its stub.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.impl.JSParameterImpl;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptParameterStub;

public class TypeScriptParameterImpl extends JSParameterImpl implements com.intellij.lang.javascript.psi.ecma6.TypeScriptParameter {
  public TypeScriptParameterImpl(TypeScriptParameterStub stub) {
    super(stub);
  }

  /** Whether the parameter is written optional, `x?`: it has a question-mark child. */
  public boolean isDeclaredOptional() {
    return getNode().findChildByType(com.intellij.lang.javascript.JSTokenTypes.QUEST) != null;
  }
}
