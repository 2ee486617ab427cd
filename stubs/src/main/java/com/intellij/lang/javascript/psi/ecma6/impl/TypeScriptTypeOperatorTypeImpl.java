// Stand-in for the JavaScript language core: the PSI of TypeScriptTypeOperator, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeOperator;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeOperatorStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptTypeOperatorTypeImpl extends JSStubElementImpl<TypeScriptTypeOperatorStub> implements TypeScriptTypeOperator {
  public TypeScriptTypeOperatorTypeImpl(TypeScriptTypeOperatorStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
