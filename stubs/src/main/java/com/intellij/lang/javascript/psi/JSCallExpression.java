// Stand-in for the JavaScript language core: the PSI of JSCallExpression.
package com.intellij.lang.javascript.psi;

public interface JSCallExpression extends JSImplicitElementProvider, JSExpression, JSCallLikeExpression, JSCallItem, JSElvisOwner {
  boolean isRequireCall();

  boolean isDefineCall();

  JSExpression getMethodExpression();

  /** The arguments in parentheses: the argument list child, or null. */
  default JSArgumentList getArgumentList() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSArgumentList.class);
  }

  boolean isElvis();

  boolean isImportPhaseCall();

  /** Whether the call is a `new` expression. */
  default boolean isNewExpression() {
    return this instanceof JSNewExpression;
  }
}
