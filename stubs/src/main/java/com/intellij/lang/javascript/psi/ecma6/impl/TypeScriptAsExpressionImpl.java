// Stand-in for the JavaScript language core: the PSI of TypeScriptAsExpression, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptAsExpression;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptAsExpressionStub;
import com.intellij.psi.tree.IElementType;

public class TypeScriptAsExpressionImpl extends JSStubElementImpl<TypeScriptAsExpressionStub> implements TypeScriptAsExpression {
  public TypeScriptAsExpressionImpl(TypeScriptAsExpressionStub stub, IElementType elementType) {
    super(stub, elementType);
  }
}
