// Stand-in for the host platform: the frames of open projects. The launcher opens no frame, so no
// project has a status bar.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

public class WindowManager {
  private static final WindowManager INSTANCE = new WindowManager();

  public static WindowManager getInstance() {
    return INSTANCE;
  }

  public StatusBar getStatusBar(Project project) {
    return null;
  }

  /** The component that has the keyboard focus, or null. */
  public java.awt.Component getFocusedComponent(Project project) {
    return java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
  }
}
