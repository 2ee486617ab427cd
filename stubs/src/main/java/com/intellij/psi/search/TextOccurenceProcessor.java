// Stand-in for the host platform: takes an element whose text holds a searched word, with where the word starts in it.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

@FunctionalInterface
public interface TextOccurenceProcessor {
  boolean execute(PsiElement element, int offsetInElement);
}
