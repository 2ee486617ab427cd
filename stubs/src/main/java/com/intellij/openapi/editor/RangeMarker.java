// Stand-in for the host platform: a range of a document.
package com.intellij.openapi.editor;

public interface RangeMarker {
  int getStartOffset();

  int getEndOffset();

  /** The document of the range; a marker that no document made has none. */
  default Document getDocument() {
    return null;
  }
}
