// Stand-in for the JavaScript language core: a statement that leaves its function, `return` or `throw`.
package com.intellij.lang.javascript.psi;

public interface JSFunctionExitPoint extends JSElement {
  /** Whether the statement leaves a function: it stands in one. */
  default boolean isValidFunctionExit() {
    return com.intellij.psi.util.PsiTreeUtil.getParentOfType(this, JSFunction.class) != null;
  }
}
