// Stand-in for the host platform: the text anti-aliasing that the settings choose, for the editor or the rest of the UI;
// the settings page is not here, so it is greyscale in both.
package com.intellij.ide.ui;

import java.awt.RenderingHints;

public enum AntialiasingType {
  GREYSCALE;

  public static Object getKeyForCurrentScope(boolean inEditor) {
    return RenderingHints.VALUE_TEXT_ANTIALIAS_ON;
  }
}
