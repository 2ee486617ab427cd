// Stand-in for the JavaScript language core: the PSI of TypeScriptTypeParameter, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeParameterStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptTypeParameterImpl extends JSStubElementImpl<TypeScriptTypeParameterStub> implements TypeScriptTypeParameter {
  public TypeScriptTypeParameterImpl(TypeScriptTypeParameterStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public String getName() {
    return getStub().getName();
  }
}
