// Stand-in for the host platform: the options of one editor, at their defaults.
package com.intellij.openapi.editor;

public class EditorSettings {
  private boolean myVariableInplaceRenameEnabled = true;

  /** Whether a rename in this editor edits the name in place rather than through a dialog. */
  public boolean isVariableInplaceRenameEnabled() {
    return myVariableInplaceRenameEnabled;
  }
}
