// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.util.ui.accessibility;

import java.awt.Component;

/** Screen-reader announcements; the stand-in host has no screen reader. */
public final class AccessibleAnnouncerUtil {
  public static boolean isAnnouncingAvailable() {
    return false;
  }

  public static void announce(Component component, String message, boolean interruptCurrentOutput) {
  }
}
