// Stand-in for the host platform: where completion was asked for: the element at the caret and its file.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CompletionParameters {
  private final PsiElement myPosition;
  private final PsiFile myOriginalFile;
  private final int myOffset;

  public CompletionParameters(PsiElement position, PsiFile originalFile, int offset) {
    myPosition = position;
    myOriginalFile = originalFile;
    myOffset = offset;
  }

  public PsiElement getPosition() {
    return myPosition;
  }

  public PsiFile getOriginalFile() {
    return myOriginalFile;
  }

  public int getOffset() {
    return myOffset;
  }
}
