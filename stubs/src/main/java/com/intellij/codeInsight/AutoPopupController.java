// Stand-in for the host platform: shows the completion popup by itself while typing; there is no popup here.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public class AutoPopupController {
  public static AutoPopupController getInstance(Project project) {
    return project.getService(AutoPopupController.class);
  }

  /** Asks for the completion popup in [editor]; there is no popup here, so nothing shows. */
  public void scheduleAutoPopup(Editor editor) {
  }
}
