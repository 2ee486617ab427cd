// Stand-in for the JavaScript language core: the PSI of TypeScriptMappedTypeParameter, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedTypeParameter;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptMappedTypeParameterStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptMappedTypeParameterImpl extends JSStubElementImpl<TypeScriptMappedTypeParameterStub> implements TypeScriptMappedTypeParameter {
  public TypeScriptMappedTypeParameterImpl(TypeScriptMappedTypeParameterStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public String getName() {
    return getStub().getName();
  }
}
