// Stand-in for the host platform: a tool window of a project.
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

public interface ToolWindow {
  String getId();

  /** The window's contents once they are made; none are made here, as no tool window is shown. */
  ContentManager getContentManagerIfCreated();
}
