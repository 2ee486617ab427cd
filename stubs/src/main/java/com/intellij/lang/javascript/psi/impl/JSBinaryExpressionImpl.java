// Stand-in for the JavaScript language core: a binary expression.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;

public final class JSBinaryExpressionImpl {
  /** The operator: the first child that is no expression and not blank, or null. */
  public static ASTNode getOperationSignNode(ASTNode node) {
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (!(child.getPsi() instanceof com.intellij.lang.javascript.psi.JSExpression) && !child.getText().isBlank()) return child;
    }
    return null;
  }

  public static ASTNode getLOperandNode(ASTNode node) {
    return JSExpressionNodes.expression(node, 0);
  }
}
