// Stand-in for the host platform: editor helpers.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.Editor;

public final class EditorUtil {
  private EditorUtil() { }

  public static void runBatchFoldingOperationOutsideOfBulkUpdate(Editor editor, Runnable operation) {
    editor.getFoldingModel().runBatchFoldingOperation(operation);
  }
}
