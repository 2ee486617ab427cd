// Stand-in for the JavaScript language core: the PSI of TypeScriptInferType, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptInferType;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptInferTypeStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptInferTypeImpl extends JSStubElementImpl<TypeScriptInferTypeStub> implements TypeScriptInferType {
  public TypeScriptInferTypeImpl(TypeScriptInferTypeStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public String getVariableName() {
    return getStub().getVariableName();
  }

  @Override
  public String getName() {
    return getVariableName();
  }
}
