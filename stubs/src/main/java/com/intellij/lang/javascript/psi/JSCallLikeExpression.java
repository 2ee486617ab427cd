// Stand-in for the JavaScript language core: a call or a new expression.
package com.intellij.lang.javascript.psi;

public interface JSCallLikeExpression extends JSExpression {
  /** The expression that is called: the first expression child. */
  default JSExpression getMethodExpression() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSExpression.class);
  }

  /** The arguments: the expressions of the argument-list child, or none without one. */
  default JSExpression[] getArguments() {
    JSArgumentList list = com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSArgumentList.class);
    return list == null ? JSExpression.EMPTY_ARRAY : list.getArguments();
  }

  /** The index of the parameter that the first argument fills. */
  default int getFirstArgumentIndex() {
    return 0;
  }
}
