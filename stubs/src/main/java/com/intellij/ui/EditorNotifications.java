// Stand-in for the host platform: the editor notification panels of a project (no editors are shown here).
package com.intellij.ui;

import com.intellij.openapi.project.Project;

public class EditorNotifications {
  private static final EditorNotifications INSTANCE = new EditorNotifications();

  public static EditorNotifications getInstance(Project project) {
    return INSTANCE;
  }

  /** Asks every open editor's notification providers again; no editor is open here. */
  public void updateAllNotifications() {
  }
}
