// Stand-in for the JavaScript language core: a `switch` statement.
package com.intellij.lang.javascript.psi;

public interface JSSwitchStatement extends JSStatement {
  /** The expression in the parentheses: the first expression child. */
  default JSExpression getSwitchExpression() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof JSExpression expression) return expression;
    }
    return null;
  }

  /** The case and default clauses, in order. */
  default JSCaseClause[] getCaseClauses() {
    return java.util.Arrays.stream(getChildren()).filter(c -> c instanceof JSCaseClause).toArray(JSCaseClause[]::new);
  }
}
