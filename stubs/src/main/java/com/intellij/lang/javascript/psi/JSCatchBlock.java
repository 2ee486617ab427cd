// Stand-in for the JavaScript language core: the `catch (e) {...}` part of a try statement.
package com.intellij.lang.javascript.psi;

public interface JSCatchBlock extends JSElement {
  /** The block after the parameter: the block statement child, or null. */
  default JSStatement getStatement() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, JSBlockStatement.class);
  }
}
