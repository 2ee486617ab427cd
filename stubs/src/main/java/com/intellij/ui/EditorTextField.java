// Stand-in for the host platform: a one-line editor of a document as code of a file type; here a plain Swing text field that
// shows the document's text and writes its edits back to the document.
package com.intellij.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditorTextField extends JPanel {
  private final Document myDocument;
  private final JTextField myTextField;

  public EditorTextField(Document document, Project project, FileType fileType, boolean isViewer, boolean oneLineMode) {
    super(new BorderLayout());
    myDocument = document;
    myTextField = new JTextField(document == null ? "" : document.getText());
    myTextField.setEditable(!isViewer);
    add(myTextField, BorderLayout.CENTER);
  }

  public Document getDocument() {
    return myDocument;
  }

  /**
   * Edits reach the document only through commitText, unlike IntelliJ, where the field edits it
   * directly.
   */
  public String getText() {
    return myTextField.getText();
  }

  /** Writes the field's text into the document. */
  public void commitText() {
    if (myDocument != null) myDocument.setText(myTextField.getText());
  }
}
