// Stand-in for the JavaScript language core: a spread, `...a`.
package com.intellij.lang.javascript.psi;

public interface JSSpreadExpression extends JSExpression {
  /** The expression after `...`: the expression child. */
  default JSExpression getExpression() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSExpression.class);
  }
}
