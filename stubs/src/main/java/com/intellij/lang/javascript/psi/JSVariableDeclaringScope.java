// Stand-in for the JavaScript language core: a statement that declares variables in its head, such as a for loop.
package com.intellij.lang.javascript.psi;

public interface JSVariableDeclaringScope extends JSElement {
  /** The declaration in the head: the var statement child, or null. */
  default JSVarStatement getVarDeclaration() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof JSVarStatement statement) return statement;
    }
    return null;
  }
}
