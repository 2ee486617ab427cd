// Stand-in for the JavaScript language core: a statement with a label, `outer: for (...) ...`.
package com.intellij.lang.javascript.psi;

public interface JSLabeledStatement extends JSStatement {
  /** The labelled statement: the statement child. */
  default JSStatement getStatement() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSStatement.class);
  }
}
