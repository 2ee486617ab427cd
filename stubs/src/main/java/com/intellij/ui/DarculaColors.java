// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.ui;

import java.awt.Color;

public class DarculaColors {
  public static final Color RED = new Color(188, 63, 60);
}
