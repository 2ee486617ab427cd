// Stand-in for the host platform: where a live template is about to be expanded.
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiFile;

public final class TemplateActionContext {
  private final PsiFile myFile;
  private final int myStartOffset;
  private final int myEndOffset;

  private TemplateActionContext(PsiFile file, int startOffset, int endOffset) {
    myFile = file;
    myStartOffset = startOffset;
    myEndOffset = endOffset;
  }

  /** Expansion at [offset] of [file]. */
  public static TemplateActionContext expanding(PsiFile file, int offset) {
    return new TemplateActionContext(file, offset, offset);
  }

  public PsiFile getFile() {
    return myFile;
  }

  public int getStartOffset() {
    return myStartOffset;
  }

  public int getEndOffset() {
    return myEndOffset;
  }
}
