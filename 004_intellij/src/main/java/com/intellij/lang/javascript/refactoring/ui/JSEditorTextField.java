package com.intellij.lang.javascript.refactoring.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A one-line field that edits a document of JavaScript code in refactoring dialogs.
 */
public class JSEditorTextField extends EditorTextField {
  public JSEditorTextField(@NotNull Project project, @NotNull Document document, boolean isViewer, @Nullable FileType fileType) {
    // The last argument makes the field one line. isViewer makes it read-only.
    super(document, project, fileType, isViewer, true);
  }
}
