// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.util.ui;

import javax.swing.border.EmptyBorder;

public class JBEmptyBorder extends EmptyBorder {
  public JBEmptyBorder(int top, int left, int bottom, int right) {
    // Unscaled, unlike the platform's JBEmptyBorder.
    super(top, left, bottom, right);
  }
}
