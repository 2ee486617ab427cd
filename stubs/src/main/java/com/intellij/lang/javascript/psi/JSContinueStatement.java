// Stand-in for the JavaScript language core: a `continue` statement.
package com.intellij.lang.javascript.psi;

public interface JSContinueStatement extends JSStatement, JSStatementWithLabelReference {
  /** The loop that the statement continues: the nearest loop around it (labels are not followed here). */
  default JSStatement getStatementToContinue() {
    return com.intellij.psi.util.PsiTreeUtil.getParentOfType(this, JSLoopStatement.class);
  }
}
