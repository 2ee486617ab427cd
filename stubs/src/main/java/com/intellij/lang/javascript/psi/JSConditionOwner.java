// Stand-in for the JavaScript language core: a statement with a condition, such as `if`.
package com.intellij.lang.javascript.psi;

public interface JSConditionOwner extends JSElement {
  /** The condition: the first expression child. */
  default JSExpression getCondition() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof JSExpression expression) return expression;
    }
    return null;
  }
}
