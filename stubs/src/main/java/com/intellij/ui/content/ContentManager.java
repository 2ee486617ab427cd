// Stand-in for the host platform: the contents of a tool window.
package com.intellij.ui.content;

public interface ContentManager {
  javax.swing.JComponent getComponent();

  Content getSelectedContent();

  void addContentManagerListener(ContentManagerListener listener);

  /** Selects [content]; the callback finishes once it is selected. */
  default com.intellij.openapi.util.ActionCallback setSelectedContentCB(Content content, boolean requestFocus, boolean forcedFocus) {
    throw new UnsupportedOperationException("no content is shown here");
  }
}
