// Stand-in for the JavaScript language core: a return statement.
package com.intellij.lang.javascript.psi;

public interface JSReturnStatement extends JSElement, JSFunctionExitPoint, JSStatementExpressionOwner {
  /** The returned value: the expression child, or null. */
  default JSExpression getExpression() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSExpression.class);
  }

}
