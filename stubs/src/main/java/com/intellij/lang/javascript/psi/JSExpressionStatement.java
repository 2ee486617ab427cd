// Stand-in for the JavaScript language core: an expression used as a statement.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSElementTypes;

public interface JSExpressionStatement extends JSStatement, JSStatementExpressionOwner {
  /** The expression child in the syntax tree. */
  default JSExpression getExpression() {
    ASTNode[] expressions = getNode().getChildren(JSElementTypes.EXPRESSIONS);
    return expressions.length > 0 ? (JSExpression)expressions[0].getPsi() : null;
  }
}
