// Stand-in for the JavaScript language core: an `if` statement.
package com.intellij.lang.javascript.psi;

public interface JSIfStatement extends JSStatement, JSConditionOwner {
  /** The statement run when the condition holds: the first statement child. */
  default JSStatement getThenBranch() {
    JSStatement[] branches = java.util.Arrays.stream(getChildren()).filter(c -> c instanceof JSStatement).toArray(JSStatement[]::new);
    return branches.length > 0 ? branches[0] : null;
  }

  /** The statement after `else`: the second statement child. */
  default JSStatement getElseBranch() {
    JSStatement[] branches = java.util.Arrays.stream(getChildren()).filter(c -> c instanceof JSStatement).toArray(JSStatement[]::new);
    return branches.length > 1 ? branches[1] : null;
  }
}
