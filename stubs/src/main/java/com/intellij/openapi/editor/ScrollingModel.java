// Stand-in for the host platform: the scrolling of an editor, with listeners of the part it shows.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.VisibleAreaListener;

public interface ScrollingModel {
  void addVisibleAreaListener(VisibleAreaListener listener);

  void removeVisibleAreaListener(VisibleAreaListener listener);
}
