// Stand-in for the JavaScript language core: an element that refers to a declaration by name.
package com.intellij.lang.javascript.psi;

public interface JSPsiReferenceElement extends JSElement {
  String getReferenceName();

  /** The declarations the name resolves to. */
  com.intellij.psi.ResolveResult[] multiResolve(boolean incompleteCode);

  /** The leaf of the referenced name. */
  com.intellij.psi.PsiElement getReferenceNameElement();
}
