// Stand-in for the host platform: the contents of a tool window.
package com.intellij.ui.content;

public interface ContentManager {
  javax.swing.JComponent getComponent();

  Content getSelectedContent();

  void addContentManagerListener(ContentManagerListener listener);

  // What the contents of a shown tool window do; no content is shown here.

  default void addContent(Content content) {
    throw new UnsupportedOperationException("no content is shown here");
  }

  default boolean removeContent(Content content, boolean dispose) {
    throw new UnsupportedOperationException("no content is shown here");
  }

  default Content[] getContents() {
    throw new UnsupportedOperationException("no content is shown here");
  }

  default void setSelectedContent(Content content) {
    throw new UnsupportedOperationException("no content is shown here");
  }

  /** Selects [content]; the callback finishes once it is selected. */
  default com.intellij.openapi.util.ActionCallback setSelectedContentCB(Content content, boolean requestFocus, boolean forcedFocus) {
    throw new UnsupportedOperationException("no content is shown here");
  }
}
