// Stand-in for the host platform: the element or reference an editor's caret is at.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

public class TargetElementUtil {
  public static final int REFERENCED_ELEMENT_ACCEPTED = 0x01;
  public static final int ELEMENT_NAME_ACCEPTED = 0x02;

  /**
   * The element at the caret of [editor]: the declaration whose name the caret is on (with ELEMENT_NAME_ACCEPTED), else the one
   * the reference there resolves to (with REFERENCED_ELEMENT_ACCEPTED); null if none.
   */
  public static com.intellij.psi.PsiElement findTargetElement(Editor editor, int flags) {
    PsiFile file = PsiDocumentManager.getInstance(null).getPsiFile(editor.getDocument());
    if (file == null) return null;
    int offset = editor.getCaretModel().getOffset();
    if ((flags & ELEMENT_NAME_ACCEPTED) != 0) {
      com.intellij.psi.PsiNameIdentifierOwner owner =
        com.intellij.psi.util.PsiTreeUtil.getParentOfType(file.findElementAt(offset), com.intellij.psi.PsiNameIdentifierOwner.class, false);
      com.intellij.psi.PsiElement name = owner == null ? null : owner.getNameIdentifier();
      if (name != null && name.getTextRange().containsOffset(offset)) return owner;
    }
    if ((flags & REFERENCED_ELEMENT_ACCEPTED) != 0) {
      PsiReference reference = findReference(editor, offset);
      if (reference != null) return reference.resolve();
    }
    return null;
  }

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
