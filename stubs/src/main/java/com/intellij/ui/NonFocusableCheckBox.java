// Stand-in for the host platform: a check box that the keyboard focus passes over, a plain Swing check box.
package com.intellij.ui;

import javax.swing.JCheckBox;

public class NonFocusableCheckBox extends JCheckBox {
  public NonFocusableCheckBox(String text) {
    super(text);
    setFocusable(false);
  }
}
