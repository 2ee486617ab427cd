// Stand-in for the JavaScript language core: a binary expression; its operands are its first and last expression children.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSElementTypes;

public interface JSBinaryExpression extends JSExpression {
  default JSExpression getLOperand() {
    ASTNode[] operands = getNode().getChildren(JSElementTypes.EXPRESSIONS);
    return operands.length > 0 ? (JSExpression)operands[0].getPsi() : null;
  }

  default JSExpression getROperand() {
    ASTNode[] operands = getNode().getChildren(JSElementTypes.EXPRESSIONS);
    return operands.length > 1 ? (JSExpression)operands[operands.length - 1].getPsi() : null;
  }

  /** The type of the operator: the first child that is no expression and not blank. */
  default com.intellij.psi.tree.IElementType getOperationSign() {
    return JSElementVisitor.operationSign(this);
  }
}
