// Stand-in for the host platform: the frames of open projects; the launcher opens none.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.WindowManager;

import javax.swing.JFrame;

public class WindowManagerEx extends WindowManager {
  private static final WindowManagerEx INSTANCE = new WindowManagerEx();

  public static WindowManagerEx getInstanceEx() { return INSTANCE; }

  /** The frame of [project]: none, as the launcher opens no frame. */
  public JFrame getFrame(Project project) { return null; }
}
