// Stand-in for the host platform: the contents of a tool window.
package com.intellij.ui.content;

public interface ContentManager {
  javax.swing.JComponent getComponent();

  Content getSelectedContent();

  void addContentManagerListener(ContentManagerListener listener);
}
