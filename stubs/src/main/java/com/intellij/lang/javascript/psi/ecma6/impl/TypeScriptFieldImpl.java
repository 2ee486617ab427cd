// Stand-in for the JavaScript language core: the PSI of JSVariable, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSVariableImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFieldStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptFieldImpl extends JSVariableImpl implements JSVariable {
  public TypeScriptFieldImpl(TypeScriptFieldStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  public boolean isOptional() {
    return ((TypeScriptFieldStub)getStub()).isOptional();
  }

  public boolean isPrivateName() {
    return ((TypeScriptFieldStub)getStub()).isPrivateName();
  }
}
