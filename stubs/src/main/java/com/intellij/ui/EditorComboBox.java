// Stand-in for the host platform: an editable combo box whose editor holds code; here plain text.
package com.intellij.ui;

import com.intellij.openapi.ui.ComboBox;

public class EditorComboBox extends ComboBox<String> {
  public EditorComboBox(String text) {
    setEditable(true);
    getEditor().setItem(text);
  }

  @Override
  public Object getSelectedItem() {
    return getEditor().getItem();
  }

  private ComboboxEditorTextField myEditorField;

  /** A combo box that edits [document]; its editor field is made by [createEditorTextField]. */
  public EditorComboBox(com.intellij.openapi.editor.Document document, com.intellij.openapi.project.Project project,
                        com.intellij.openapi.fileTypes.FileType fileType) {
    this(document.getText());
    myEditorField = createEditorTextField(document, project, fileType, false);
  }

  protected ComboboxEditorTextField createEditorTextField(com.intellij.openapi.editor.Document document, com.intellij.openapi.project.Project project,
                                                          com.intellij.openapi.fileTypes.FileType fileType, boolean isViewer) {
    return new ComboboxEditorTextField(document, project, fileType, isViewer);
  }

  /** The edited text: that of the editor field's document, or the editor's item without one. */
  public String getText() {
    return myEditorField != null ? myEditorField.getDocument().getText() : String.valueOf(getEditor().getItem());
  }
}
