// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.util.ui;

import java.awt.Font;

public class JBFont extends Font {
  private JBFont(Font font) {
    super(font);
  }

  public static JBFont regular() {
    // Fixed 13-point Dialog font, unlike the platform's scaled one.
    return new JBFont(new Font(Font.DIALOG, Font.PLAIN, 13));
  }

  public static JBFont medium() {
    return regular().biggerOn(1.0F);
  }

  public static JBFont h1() {
    return regular().biggerOn(7.0F).asBold();
  }

  public JBFont asBold() {
    return new JBFont(deriveFont(Font.BOLD));
  }

  public JBFont biggerOn(float size) {
    return new JBFont(deriveFont(getSize2D() + size));
  }
}
