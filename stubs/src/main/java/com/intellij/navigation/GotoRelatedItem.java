// Stand-in for the host platform: an element offered in the "go to related symbol" list.
package com.intellij.navigation;

import com.intellij.psi.PsiElement;

public class GotoRelatedItem {
  private final PsiElement myElement;

  public GotoRelatedItem(PsiElement element) {
    myElement = element;
  }

  public PsiElement getElement() {
    return myElement;
  }
}
