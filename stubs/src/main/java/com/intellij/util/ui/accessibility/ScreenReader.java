// Stand-in for the host platform: whether screen-reader support is on (the system property javax.accessibility.screen_reader_present).
package com.intellij.util.ui.accessibility;

public final class ScreenReader {
  private ScreenReader() {
  }

  public static boolean isActive() {
    return Boolean.getBoolean("javax.accessibility.screen_reader_present");
  }
}
