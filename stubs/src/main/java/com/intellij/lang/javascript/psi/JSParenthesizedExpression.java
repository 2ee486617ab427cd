// Stand-in for the JavaScript language core: an expression in parentheses.
package com.intellij.lang.javascript.psi;

public interface JSParenthesizedExpression extends JSExpression {
  /** The expression in the parentheses: the expression child. */
  default JSExpression getInnerExpression() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof JSExpression expression) return expression;
    }
    return null;
  }
}
