// Stand-in for the JavaScript language core: the PSI of JSDefinitionExpression, answered from its stub; what only the syntax tree knows is not here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.stubs.JSDefinitionExpressionStub;

public class JSDefinitionExpressionImpl extends JSQualifiedStubElementImpl<JSDefinitionExpressionStub> implements JSDefinitionExpression {
  public JSDefinitionExpressionImpl(JSDefinitionExpressionStub stub) {
    super(stub, stub.getElementType());
  }

  @Override
  public JSElementIndexingData getIndexingData() {
    throw new UnsupportedOperationException("The indexing data is computed from the syntax tree");
  }

  @Override
  public boolean isDeclaration() {
    throw new UnsupportedOperationException("JSDefinitionExpression.isDeclaration needs the syntax tree");
  }

  @Override
  public boolean isUnderCondition() {
    throw new UnsupportedOperationException("JSDefinitionExpression.isUnderCondition needs the syntax tree");
  }

  /** The defined expression: the first expression child. */
  public static ASTNode getExpressionNode(ASTNode definition) {
    return JSExpressionNodes.expression(definition, 0);
  }
}
