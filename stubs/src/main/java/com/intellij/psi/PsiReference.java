// Stand-in for the host platform: a reference from a range of an element's text to what it names.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public interface PsiReference {
  PsiReference[] EMPTY_ARRAY = new PsiReference[0];

  PsiElement getElement();

  TextRange getRangeInElement();

  PsiElement resolve();

  default String getCanonicalText() {
    return getRangeInElement().substring(getElement().getText());
  }

  /** Whether the reference leads to [element]. */
  default boolean isReferenceTo(PsiElement element) {
    // Compares by identity; the platform's PsiReferenceBase uses PsiManager.areElementsEquivalent.
    return element != null && resolve() == element;
  }

  default boolean isSoft() {
    return false;
  }

  /** Changes the element's text to name [newElementName]; a reference that can't do it refuses. */
  default PsiElement handleElementRename(String newElementName) throws com.intellij.util.IncorrectOperationException {
    throw new com.intellij.util.IncorrectOperationException("Cannot rename " + getCanonicalText() + " to " + newElementName);
  }

  /** Changes the element's text to lead to [element]; a reference that can't do it refuses. */
  default PsiElement bindToElement(PsiElement element) throws com.intellij.util.IncorrectOperationException {
    throw new com.intellij.util.IncorrectOperationException("Cannot bind " + getCanonicalText() + " to " + element);
  }
}
