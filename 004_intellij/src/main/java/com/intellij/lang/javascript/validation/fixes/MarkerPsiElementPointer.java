/*
 * Keeps a way back to a PSI element across document edits by storing its text range as a range
 * marker on the file's document, along with the element's runtime class. `getElement` finds the
 * leaf at the marker's current start and climbs to the nearest ancestor of that class, counting
 * the leaf itself. The file must have a document when the pointer is built.
 */
package com.intellij.lang.javascript.validation.fixes;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class MarkerPsiElementPointer {

  private final PsiFile containingFile;
  private final RangeMarker marker;
  private final Class contextClass;

  public MarkerPsiElementPointer(@NotNull PsiElement context) {
    containingFile = context.getContainingFile();
    final PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(context.getProject());
    final Document document = psiDocumentManager.getDocument(containingFile);
    // The marker moves with edits made before the element, so its start offset keeps pointing at
    // where the element now begins.
    marker = document.createRangeMarker(context.getTextRange());
    contextClass = context.getClass();
  }

  @NotNull
  public PsiElement getElement() {
    assert containingFile.isValid();
    int offset = marker.getStartOffset();
    // An offset at or past the end is moved to the last character; for example, a text length of
    // 10 and a start of 10 give 9.
    if (offset >= containingFile.getTextLength()) offset = containingFile.getTextLength() - 1;
    final PsiElement elementAt = containingFile.getViewProvider().findElementAt(offset);
    // Passing false lets the found leaf itself match when it is already of the stored class.
    final PsiElement parent = PsiTreeUtil.getParentOfType(elementAt, contextClass, false);
    if (parent == null) {
      throw new IllegalStateException("lost parent of type " + contextClass + " at offset " + offset);
    }
    return parent;
  }
}
