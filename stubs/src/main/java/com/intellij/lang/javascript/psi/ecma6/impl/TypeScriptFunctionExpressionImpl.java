// Stand-in for the JavaScript language core: a TypeScript function expression's PSI, answered from its
// stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionExpression;
import com.intellij.lang.javascript.psi.impl.JSFunctionExpressionImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionExpressionStub;
import com.intellij.psi.tree.IElementType;

/**
 * Reads the stub as its base does; its four overload and optional queries throw
 * UnsupportedOperationException, where the real class returns a boolean.
 */
public class TypeScriptFunctionExpressionImpl extends JSFunctionExpressionImpl implements TypeScriptFunctionExpression {
  public TypeScriptFunctionExpressionImpl(TypeScriptFunctionExpressionStub stub, IElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public boolean isOverloadDeclaration() {
    throw new UnsupportedOperationException("TypeScriptFunctionExpression.isOverloadDeclaration needs the syntax tree");
  }

  @Override
  public boolean isOverloadImplementation() {
    throw new UnsupportedOperationException("TypeScriptFunctionExpression.isOverloadImplementation needs the syntax tree");
  }

  @Override
  public boolean hasOverloadDeclarations() {
    throw new UnsupportedOperationException("TypeScriptFunctionExpression.hasOverloadDeclarations needs the syntax tree");
  }

  @Override
  public boolean isOptional() {
    throw new UnsupportedOperationException("TypeScriptFunctionExpression.isOptional needs the syntax tree");
  }
}
