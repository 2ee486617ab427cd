// Stand-in for the JavaScript language core: the PSI of JSVariable, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSVariableImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptEnumFieldStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptEnumFieldImpl extends JSVariableImpl implements JSVariable {
  public TypeScriptEnumFieldImpl(TypeScriptEnumFieldStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
