// Stand-in for the host platform: the command groups of editing and of deleting in an editor.
package com.intellij.openapi.editor.actions;

public final class EditorActionUtil {
  public static final Object EDIT_COMMAND_GROUP = new Object();
  public static final Object DELETE_COMMAND_GROUP = new Object();

  private EditorActionUtil() {
  }
}
