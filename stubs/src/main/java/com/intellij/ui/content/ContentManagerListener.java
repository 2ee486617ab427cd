// Stand-in for the host platform: a listener of the tabs that a tool window's contents gain, lose and select.
package com.intellij.ui.content;

public interface ContentManagerListener {
  default void contentAdded(Content content) {
  }

  default void contentRemoved(Content content) {
  }
}
