// Stand-in for the host platform: one tab of a tool window's contents.
package com.intellij.ui.content;

public interface Content {
  String getDisplayName();

  default javax.swing.JComponent getComponent() { return null; }

  default boolean isCloseable() { return true; }

  default void setCloseable(boolean closeable) { throw new UnsupportedOperationException("this content has no close button"); }
}
