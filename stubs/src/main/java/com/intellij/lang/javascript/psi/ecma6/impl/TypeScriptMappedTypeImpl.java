// Stand-in for the JavaScript language core: the PSI of TypeScriptMappedType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptMappedTypeStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptMappedTypeImpl extends JSStubElementImpl<TypeScriptMappedTypeStub> implements TypeScriptMappedType {
  public TypeScriptMappedTypeImpl(TypeScriptMappedTypeStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public boolean isReadonly() {
    return getStub().isReadonly();
  }

  @Override
  public boolean isOptional() {
    return getStub().isOptional();
  }

  @Override
  public boolean isMinusReadonly() {
    return getStub().isMinusReadonly();
  }

  @Override
  public boolean isMinusOptional() {
    return getStub().isMinusOptional();
  }
}
