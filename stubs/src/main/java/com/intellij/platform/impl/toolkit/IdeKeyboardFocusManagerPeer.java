// Stand-in for the host platform: the focus peer of the IDE's toolkit: which mirrored window has the focus, and
// focus handed to a component inside one.
package com.intellij.platform.impl.toolkit;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusEvent;

public class IdeKeyboardFocusManagerPeer {
  private volatile Window currentFocusedWindow;

  public void setCurrentFocusedWindow(Window window) {
    currentFocusedWindow = window;
  }

  public Window getCurrentFocusedWindow() {
    return currentFocusedWindow;
  }

  /** Moves the focus from [current] to [lightweightChild] of [window] with focus events; false if the window may not take the focus. */
  public static boolean deliverFocus(Component current, Component lightweightChild, Window window, boolean temporary,
                                     boolean focusedWindowChangeAllowed, long time, FocusEvent.Cause cause) {
    if (!focusedWindowChangeAllowed && IdeToolkit.getInstance().getKeyboardFocusManagerPeer().getCurrentFocusedWindow() != window) return false;
    if (current != null) current.dispatchEvent(new FocusEvent(current, FocusEvent.FOCUS_LOST, temporary, lightweightChild, cause));
    lightweightChild.dispatchEvent(new FocusEvent(lightweightChild, FocusEvent.FOCUS_GAINED, temporary, current, cause));
    return true;
  }
}
