// Stand-in for the host platform: the group of commands that typing into one document makes.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.editor.Document;

public final class DocCommandGroupId {
  private final Document myDocument;

  public DocCommandGroupId(Document document) {
    myDocument = document;
  }

  public Document getDocument() {
    return myDocument;
  }
}
