// Stand-in for the host platform: a range of a document.
package com.intellij.openapi.editor;

public interface RangeMarker {
  int getStartOffset();

  int getEndOffset();

  /** Whether the range still stands; a range here is never deleted. */
  default boolean isValid() {
    return true;
  }

  default com.intellij.openapi.util.TextRange getTextRange() {
    return new com.intellij.openapi.util.TextRange(getStartOffset(), getEndOffset());
  }

  /** The document of the range; a marker that no document made has none. */
  default Document getDocument() {
    return null;
  }
}
