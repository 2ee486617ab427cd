// Stand-in for the host platform: UI scaling; the screen is taken at its own scale.
package com.intellij.ui.scale;

public final class JBUIScale {
  private JBUIScale() { }

  public static int scale(int value) {
    return value;
  }
}
