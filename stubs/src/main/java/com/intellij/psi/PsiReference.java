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
    return element != null && resolve() == element;
  }

  default boolean isSoft() {
    return false;
  }
}
