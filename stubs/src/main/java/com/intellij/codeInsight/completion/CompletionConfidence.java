// Stand-in for the host platform: tells whether the completion popup may open by itself at a place (`completion.confidence` extensions).
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ThreeState;

public abstract class CompletionConfidence {
  /** YES keeps the popup closed at [offset] of [psiFile], NO opens it, UNSURE leaves it to the others. */
  public ThreeState shouldSkipAutopopup(PsiElement contextElement, PsiFile psiFile, int offset) {
    return ThreeState.UNSURE;
  }
}
