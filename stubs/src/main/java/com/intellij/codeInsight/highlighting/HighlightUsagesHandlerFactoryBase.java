// Stand-in for the host platform: makes the usage-highlighting handler for the element at the caret.
package com.intellij.codeInsight.highlighting;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class HighlightUsagesHandlerFactoryBase {
  /** The handler for the element at the caret, or null when there is none or no handler is made for it. */
  public HighlightUsagesHandlerBase createHighlightUsagesHandler(Editor editor, PsiFile file) {
    PsiElement target = file.findElementAt(editor.getCaretModel().getOffset());
    return target == null ? null : createHighlightUsagesHandler(editor, file, target);
  }

  public abstract HighlightUsagesHandlerBase createHighlightUsagesHandler(Editor editor, PsiFile file, PsiElement target);
}
