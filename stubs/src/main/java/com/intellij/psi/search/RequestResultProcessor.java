// Stand-in for the host platform: takes each place where a searched word occurs and hands on the references found there.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.Processor;

public abstract class RequestResultProcessor {
  /** [element] holds the word at [offsetInElement]; false stops the search. */
  public abstract boolean processTextOccurrence(PsiElement element, int offsetInElement, Processor<? super PsiReference> consumer);
}
