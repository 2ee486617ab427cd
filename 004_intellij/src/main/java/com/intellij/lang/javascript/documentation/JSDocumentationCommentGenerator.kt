package com.intellij.lang.javascript.documentation

import com.intellij.openapi.editor.Document
import com.intellij.psi.PsiComment

/**
 * Fills a documentation comment that was just opened with the tags of the element it documents.
 */
interface JSDocumentationCommentGenerator {
  /** Inserts the tags of the element after [contextComment] into [document] at [offset]. */
  fun insertDocumentationContentStub(contextComment: PsiComment, document: Document, offset: Int)
}
