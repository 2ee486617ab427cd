// Stand-in for the host platform: the element or reference an editor's caret is at.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

public class TargetElementUtil {
  /** The reference at the caret of [editor], in the file its document holds. */
  public static PsiReference findReference(Editor editor) {
    return findReference(editor, editor.getCaretModel().getOffset());
  }

  /** The reference at [offset] of the file that [editor]'s document holds. */
  public static PsiReference findReference(Editor editor, int offset) {
    PsiFile file = PsiDocumentManager.getInstance(null).getPsiFile(editor.getDocument());
    return file == null ? null : file.findReferenceAt(offset);
  }
}
