// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.util.ui;

import java.awt.Dimension;

public class JBDimension extends Dimension {
  public JBDimension(int width, int height) {
    // Unscaled, unlike the platform's JBDimension.
    super(width, height);
  }
}
