// Stand-in for the JavaScript language core: a `break` statement.
package com.intellij.lang.javascript.psi;

public interface JSBreakStatement extends JSStatement {
  /** The label after `break`: the text after the keyword, or null. */
  default String getLabel() {
    String text = getText().trim();
    if (text.endsWith(";")) text = text.substring(0, text.length() - 1);
    String label = text.startsWith("break") ? text.substring(5).trim() : "";
    return label.isEmpty() ? null : label;
  }
}
