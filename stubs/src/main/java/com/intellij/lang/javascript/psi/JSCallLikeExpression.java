// Stand-in for the JavaScript language core: a call or a new expression.
package com.intellij.lang.javascript.psi;

public interface JSCallLikeExpression extends JSExpression {
  /** The expression that is called: the first expression child. */
  default JSExpression getMethodExpression() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSExpression.class);
  }
}
