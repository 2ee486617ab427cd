// Stand-in for the host platform: a change of a document's text.
package com.intellij.openapi.editor.event;

public interface DocumentEvent {
  com.intellij.openapi.editor.Document getDocument();
}
