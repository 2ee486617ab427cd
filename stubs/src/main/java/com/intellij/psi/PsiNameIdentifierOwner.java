// Stand-in for the host platform: a named element whose name stands in an identifier of its own.
package com.intellij.psi;

public interface PsiNameIdentifierOwner extends PsiNamedElement {
  PsiElement getNameIdentifier();
}
