// Stand-in for the host platform: editor helpers.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.Editor;

public final class EditorUtil {
  private EditorUtil() { }

  public static void runBatchFoldingOperationOutsideOfBulkUpdate(Editor editor, Runnable operation) {
    editor.getFoldingModel().runBatchFoldingOperation(operation);
  }

  /** The font of the editor: no color scheme here, so the host's default, a monospaced 13 pt one. */
  public static java.awt.Font getEditorFont() {
    return new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 13);
  }
}
