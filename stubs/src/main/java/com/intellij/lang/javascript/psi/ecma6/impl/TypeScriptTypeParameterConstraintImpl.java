// Stand-in for the JavaScript language core: the PSI of TypeScriptTypeParameterConstraint, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterConstraint;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeParameterConstraintStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptTypeParameterConstraintImpl extends JSStubElementImpl<TypeScriptTypeParameterConstraintStub> implements TypeScriptTypeParameterConstraint {
  public TypeScriptTypeParameterConstraintImpl(TypeScriptTypeParameterConstraintStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
