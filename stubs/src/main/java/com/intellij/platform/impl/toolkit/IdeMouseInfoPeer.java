// Stand-in for the host platform: where the mouse of a mirrored window is, from the events that its client sends.
package com.intellij.platform.impl.toolkit;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;

public class IdeMouseInfoPeer {
  private static volatile Component componentUnderCursor;

  public static void processMouseEvent(MouseEvent event, Window window) {
    componentUnderCursor = event.getID() == MouseEvent.MOUSE_EXITED ? null : event.getComponent();
  }

  public static Component getComponentUnderCursor() {
    return componentUnderCursor;
  }
}
