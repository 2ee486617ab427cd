// Stand-in for the host platform: an element with a name.
package com.intellij.psi;

public interface PsiNamedElement extends PsiElement {
  String getName();

  /** Gives the element the name [name]; the syntax trees here can't be changed, so it refuses. */
  default PsiElement setName(String name) throws com.intellij.util.IncorrectOperationException {
    throw new com.intellij.util.IncorrectOperationException("Cannot rename " + getName() + " to " + name);
  }
}
