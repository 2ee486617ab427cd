// Stand-in for the host platform: the editor field of an editable combo box; its editor, made when first asked for, edits the
// field's document.
package com.intellij.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

public class ComboboxEditorTextField {
  private final Document myDocument;
  private EditorEx myEditor;

  public ComboboxEditorTextField(Document document, Project project, FileType fileType, boolean isViewer) {
    myDocument = document;
  }

  public Document getDocument() {
    return myDocument;
  }

  public EditorEx getEditor() {
    if (myEditor == null) myEditor = createEditor();
    return myEditor;
  }

  protected EditorEx createEditor() {
    return new FieldEditor(myDocument);
  }

  private static final class FieldEditor extends EditorImpl implements EditorEx {
    private final SelectionModel mySelectionModel = new SelectionModel();

    FieldEditor(Document document) {
      super(document, null);
    }

    @Override
    public SelectionModel getSelectionModel() {
      return mySelectionModel;
    }
  }
}
