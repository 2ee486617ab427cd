// Stand-in for the JavaScript language core: the PSI of JSAssignmentExpression.
package com.intellij.lang.javascript.psi;

public interface JSAssignmentExpression extends JSElement, JSExpression {
  /** The expression before the operator: the first expression child. */
  default JSExpression getLOperand() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof JSExpression expression) return expression;
    }
    return null;
  }

  /** The expression after the operator: the last expression child. */
  default JSExpression getROperand() {
    JSExpression operand = null;
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof JSExpression expression) operand = expression;
    }
    return operand;
  }

  /** The operator: the first child that is no expression and not blank. */
  default com.intellij.lang.ASTNode getOperationNode() {
    for (com.intellij.lang.ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (!(child.getPsi() instanceof JSExpression) && !child.getText().isBlank()) return child;
    }
    return null;
  }

  /** The defined expression: the left operand when it is a definition, else null. */
  default JSDefinitionExpression getDefinitionExpression() {
    return getLOperand() instanceof JSDefinitionExpression definition ? definition : null;
  }
}
