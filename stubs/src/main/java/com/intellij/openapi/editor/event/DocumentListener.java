// Stand-in for the host platform: listens to changes of a document's text.
package com.intellij.openapi.editor.event;

public interface DocumentListener {
  default void documentChanged(DocumentEvent event) {
  }
}
