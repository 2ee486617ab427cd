// Stand-in for the JavaScript language core: a `break` statement.
package com.intellij.lang.javascript.psi;

public interface JSBreakStatement extends JSStatement, JSStatementWithLabelReference {
  /** The statement that the break leaves: the nearest loop or switch around it (labels are not followed here). */
  default JSStatement getStatementToBreak() {
    return (JSStatement)com.intellij.psi.util.PsiTreeUtil.getParentOfType(this, JSLoopStatement.class, JSSwitchStatement.class);
  }

  /** The label after `break`: the text after the keyword, or null. */
  default String getLabel() {
    String text = getText().trim();
    if (text.endsWith(";")) text = text.substring(0, text.length() - 1);
    String label = text.startsWith("break") ? text.substring(5).trim() : "";
    return label.isEmpty() ? null : label;
  }
}
