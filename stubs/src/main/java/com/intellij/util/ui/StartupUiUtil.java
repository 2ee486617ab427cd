// Stand-in for the host platform: the look-and-feel values the UI starts with.
package com.intellij.util.ui;

import java.awt.Font;

public final class StartupUiUtil {
  private StartupUiUtil() {
  }

  /** The font of a Swing label in the current look and feel. */
  public static Font getLabelFont() {
    return javax.swing.UIManager.getFont("Label.font");
  }
}
