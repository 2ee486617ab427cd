// Stand-in for the host platform: a radio button.
package com.intellij.ui.components;

import javax.swing.Icon;
import javax.swing.JRadioButton;

public class JBRadioButton extends JRadioButton {
  public JBRadioButton(String text) {
    super(text);
  }

  public JBRadioButton(String text, Icon icon, boolean selected) {
    super(text, icon, selected);
  }
}
