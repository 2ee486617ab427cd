// Stand-in for the host platform: gives the elements related to the one at hand, for "go to related symbol".
package com.intellij.navigation;

import com.intellij.psi.PsiElement;

import java.util.List;

public abstract class GotoRelatedProvider {
  public List<? extends GotoRelatedItem> getItems(PsiElement psiElement) {
    return List.of();
  }
}
