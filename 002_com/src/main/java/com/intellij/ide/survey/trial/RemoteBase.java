/*
 * Keeps the doc-comment processing mode passed to its constructor in a final field.
 */
package com.intellij.ide.survey.trial;

public class RemoteBase {
  private final DocCommentProcessingMode docCommentProcessingMode;

  public RemoteBase(long key, DocCommentProcessingMode docCommentProcessingMode) {
    this.docCommentProcessingMode = docCommentProcessingMode;
  }
}
