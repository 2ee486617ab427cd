// Stand-in for the host platform: the scrolling of an editor, with listeners of the part it shows.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.VisibleAreaListener;

public interface ScrollingModel {
  void addVisibleAreaListener(VisibleAreaListener listener);

  void removeVisibleAreaListener(VisibleAreaListener listener);

  /** Scrolls so that [position] is shown as [scrollType] asks; no text is laid out here, so nothing moves. */
  default void scrollTo(LogicalPosition position, ScrollType scrollType) {
  }

  /** Runs [action] once scrolling ends; nothing scrolls here, so at once. */
  default void runActionOnScrollingFinished(Runnable action) {
    action.run();
  }
}
