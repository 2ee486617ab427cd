// Stand-in for the JavaScript language core: the PSI of TypeScriptEnum, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum;
import com.intellij.lang.javascript.psi.impl.JSQualifiedStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptEnumStub;

public class TypeScriptEnumImpl extends JSQualifiedStubElementImpl<TypeScriptEnumStub> implements TypeScriptEnum {
  public TypeScriptEnumImpl(TypeScriptEnumStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public boolean isNamespaceExplicitlyDeclared() {
    return false;
  }
}
