// Stand-in for the host platform: a documentation provider that also finds and writes documentation comments in code.
package com.intellij.lang.documentation;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;

public interface CodeDocumentationProvider extends DocumentationProvider {
  /** The documentation comment that already stands where [contextElement] is, or null. */
  PsiComment findExistingDocComment(PsiComment contextElement);

  /** The element to document at [startPoint] and its documentation comment, or null. */
  default Pair<PsiElement, PsiComment> parseContext(PsiElement startPoint) {
    return null;
  }

  /** The text to put into a new documentation comment, or null. */
  String generateDocumentationContentStub(PsiComment contextComment);

  /** Puts the stub of a new documentation comment into [document] at [offset]; false when it puts nothing. */
  default boolean insertDocumentationContentStub(PsiComment contextComment, com.intellij.openapi.editor.Document document, int offset) {
    return false;
  }
}
