// Stand-in for the JavaScript language core: a prefix operator and its operand, `!a`, `await p`.
package com.intellij.lang.javascript.psi;

public interface JSPrefixExpression extends JSExpression {
  /** The type of the operator: the first child that is no expression and not blank. */
  default com.intellij.psi.tree.IElementType getOperationSign() {
    return JSElementVisitor.operationSign(this);
  }

  /** The operator: the first child that is no expression and not blank. */
  default com.intellij.lang.ASTNode getOperationNode() {
    return com.intellij.lang.javascript.psi.impl.JSBinaryExpressionImpl.getOperationSignNode(getNode());
  }

  /** The operand: the expression child. */
  default JSExpression getExpression() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof JSExpression expression) return expression;
    }
    return null;
  }
}
