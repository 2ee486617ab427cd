// Stand-in for the JavaScript language core: an index access, `q[i]`.
package com.intellij.lang.javascript.psi;

public interface JSIndexedPropertyAccessExpression extends JSExpression, JSQualifiedExpression {
  /** The expression before the bracket: the first expression child in the syntax tree. */
  default JSExpression getQualifier() {
    com.intellij.lang.ASTNode[] expressions = getNode().getChildren(com.intellij.lang.javascript.JSElementTypes.EXPRESSIONS);
    return expressions.length > 0 ? (JSExpression)expressions[0].getPsi() : null;
  }

  /** The expression in the brackets: the second expression child in the syntax tree. */
  default JSExpression getIndexExpression() {
    com.intellij.lang.ASTNode[] expressions = getNode().getChildren(com.intellij.lang.javascript.JSElementTypes.EXPRESSIONS);
    return expressions.length > 1 ? (JSExpression)expressions[1].getPsi() : null;
  }
}
