// Stand-in for the JavaScript language core: a conditional expression, `a ? b : c`.
package com.intellij.lang.javascript.psi;

public interface JSConditionalExpression extends JSExpression {
  /** The expression children in the syntax tree: the condition, then the two branches. */
  private JSExpression part(int index) {
    com.intellij.lang.ASTNode[] expressions = getNode().getChildren(com.intellij.lang.javascript.JSElementTypes.EXPRESSIONS);
    return expressions.length > index ? (JSExpression)expressions[index].getPsi() : null;
  }

  default JSExpression getCondition() {
    return part(0);
  }

  default JSExpression getThenBranch() {
    return part(1);
  }

  default JSExpression getElseBranch() {
    return part(2);
  }
}
