// Stand-in for the host platform: where completion was asked for: the element at the caret and its file.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CompletionParameters {
  private final PsiElement myPosition;
  private final PsiFile myOriginalFile;
  private final int myOffset;
  private final CompletionType myCompletionType;

  public CompletionParameters(PsiElement position, PsiFile originalFile, int offset) {
    this(position, originalFile, offset, CompletionType.BASIC);
  }

  public CompletionParameters(PsiElement position, PsiFile originalFile, int offset, CompletionType completionType) {
    myPosition = position;
    myOriginalFile = originalFile;
    myOffset = offset;
    myCompletionType = completionType;
  }

  public CompletionType getCompletionType() {
    return myCompletionType;
  }

  /** The completion that runs; completion here is a plain call, with no process. */
  public CompletionProcess getProcess() {
    return null;
  }

  /** Whether completion was asked for again at the same place, to show more; the first asking is not. */
  public boolean isExtendedCompletion() {
    return false;
  }

  /** Whether completion popped up by itself as one typed; here it is always asked for. */
  public boolean isAutoPopup() {
    return false;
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

  /** The editor where completion was asked for: one on the document of the original file. */
  public com.intellij.openapi.editor.Editor getEditor() {
    // A new editor on each call here; the platform gives back the editor completion ran in.
    return new com.intellij.openapi.editor.impl.EditorImpl(
      com.intellij.psi.PsiDocumentManager.getInstance(myOriginalFile.getProject()).getDocument(myOriginalFile), myOriginalFile.getVirtualFile());
  }
}
