// Stand-in for the JavaScript language core: a `try` statement with its catch and finally parts.
package com.intellij.lang.javascript.psi;

public interface JSTryStatement extends JSStatement {
  /** The block after `try`: the first block child. */
  default JSStatement getStatement() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof JSBlockStatement block) return block;
    }
    return null;
  }
}
