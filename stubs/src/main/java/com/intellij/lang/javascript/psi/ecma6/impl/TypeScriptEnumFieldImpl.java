// Stand-in for the JavaScript language core: a TypeScript enum member's PSI, answered from its stub.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.EnumConstantValue;
import com.intellij.lang.javascript.psi.stubs.TypeScriptEnumFieldStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptEnumFieldImpl extends TypeScriptFieldImpl {
  public TypeScriptEnumFieldImpl(TypeScriptEnumFieldStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  public EnumConstantValue getConstantValue() {
    return ((TypeScriptEnumFieldStub)getStub()).getConstantValue();
  }
}
