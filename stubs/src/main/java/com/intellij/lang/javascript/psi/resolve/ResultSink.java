// Stand-in for the JavaScript language core: collects the elements that a resolve walk finds.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;

public interface ResultSink {
  /** Takes [element]; false stops the walk. */
  boolean addResult(PsiElement element);
}
