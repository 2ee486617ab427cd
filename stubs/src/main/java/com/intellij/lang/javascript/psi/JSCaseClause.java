// Stand-in for the JavaScript language core: a case or default clause of a switch.
package com.intellij.lang.javascript.psi;

public interface JSCaseClause extends JSElement, JSStatementList {
  /** Whether this is the `default:` clause: its text starts with the keyword. */
  default boolean isDefault() {
    return getText().trim().startsWith("default");
  }

  /** The expression after `case`: the first expression child. */
  default JSExpression getCaseExpression() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof JSExpression expression) return expression;
    }
    return null;
  }
}
