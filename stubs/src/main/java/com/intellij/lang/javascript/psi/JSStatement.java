// Stand-in for the JavaScript language core: a statement.
package com.intellij.lang.javascript.psi;

public interface JSStatement extends JSElement, JSSourceElement {
  /** Puts [statement] before this one; the syntax trees here can't be changed. */
  default JSStatement addStatementBefore(JSStatement statement) {
    // This stub always throws and leaves the tree unchanged; the real method inserts the
    // statement.
    throw new com.intellij.util.IncorrectOperationException("The syntax tree can't be changed here");
  }
}
