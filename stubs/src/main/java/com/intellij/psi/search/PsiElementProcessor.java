// Stand-in for the host platform: a callback over elements that returns false to stop.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

@FunctionalInterface
public interface PsiElementProcessor<T extends PsiElement> {
  boolean execute(T element);
}
