// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.util.ui;

import java.awt.Insets;
import java.util.function.Supplier;

public class JBInsets extends Insets {
  public JBInsets(int top, int left, int bottom, int right) {
    // Unscaled here, where the platform's JBInsets scales each value.
    super(top, left, bottom, right);
  }

  public static JBInsets emptyInsets() {
    return new JBInsets(0, 0, 0, 0);
  }

  public static JBInsets create(Supplier<Insets> update, Insets defaultValue) {
    Insets insets = update.get();
    if (insets == null) insets = defaultValue;
    return new JBInsets(insets.top, insets.left, insets.bottom, insets.right);
  }
}
