// Stand-in for the JavaScript language core: a loop.
package com.intellij.lang.javascript.psi;

public interface JSLoopStatement extends JSStatement {
  /** The statement that the loop repeats: its last statement child. */
  default JSStatement getBody() {
    JSStatement body = null;
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof JSStatement statement) body = statement;
    }
    return body;
  }
}
