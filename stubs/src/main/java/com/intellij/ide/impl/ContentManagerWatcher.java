// Stand-in for the host platform: makes a tool window available only while its contents have a tab.
package com.intellij.ide.impl;

import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.ContentManagerListener;

public final class ContentManagerWatcher {
  private ContentManagerWatcher() {
  }

  public static void watchContentManager(ToolWindow toolWindow, ContentManager contentManager) {
    toolWindow.setAvailable(contentManager.getSelectedContent() != null);
    contentManager.addContentManagerListener(new ContentManagerListener() {
      @Override
      public void contentAdded(Content content) {
        toolWindow.setAvailable(true);
      }

      @Override
      public void contentRemoved(Content content) {
        toolWindow.setAvailable(contentManager.getSelectedContent() != null);
      }
    });
  }
}
