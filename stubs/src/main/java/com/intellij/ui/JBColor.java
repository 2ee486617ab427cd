// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.ui;

import java.awt.Color;

public class JBColor extends Color {
  public static final JBColor PINK = new JBColor(Color.pink, Color.pink);
  public static final JBColor gray = new JBColor(Color.gray, Color.gray);
  public static final JBColor PanelBackground = new JBColor(0xFFF2F2F2, 0xFF3C3F41);

  /**
   * Dark colors are ignored here; IntelliJ uses them in dark themes.
   */
  public JBColor(int rgba, int darkRgba) {
    super(rgba, true);
  }

  public JBColor(Color regular, Color dark) {
    super(regular.getRGB(), true);
  }

  public static Color background() {
    return Color.white;
  }

  public static Color foreground() {
    return Color.black;
  }

  /** The theme's color of that name; the stand-in host has no theme, so it is the default. */
  public static JBColor namedColor(String name, Color defaultColor) {
    return new JBColor(defaultColor, defaultColor);
  }
}
