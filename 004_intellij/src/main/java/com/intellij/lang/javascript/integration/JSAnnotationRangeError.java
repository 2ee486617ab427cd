package com.intellij.lang.javascript.integration;

// problem reported for a range of a file: the start from JSAnnotationError and its end
public interface JSAnnotationRangeError extends JSAnnotationError {
  /**
   * Line and column where the range ends, paired with the start's line and column.
   */
  int getEndLine();

  int getEndColumn();
}
