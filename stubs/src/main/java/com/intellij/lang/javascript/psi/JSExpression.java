// Stand-in for the JavaScript language core: an expression.
package com.intellij.lang.javascript.psi;

public interface JSExpression extends JSElement {
  JSExpression[] EMPTY_ARRAY = new JSExpression[0];

  /** Puts [newExpression] in this one's place. */
  default JSExpression replace(JSExpression newExpression) {
    return (JSExpression)replace((com.intellij.psi.PsiElement)newExpression);
  }
}
