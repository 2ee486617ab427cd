// Stand-in for the structural-search engine: which elements a search goes into.
package com.intellij.structuralsearch;

import com.intellij.psi.PsiElement;

public interface MatchingStrategy {
  boolean continueMatching(PsiElement start);

  boolean shouldSkip(PsiElement element, PsiElement elementToMatchWith);
}
