// Stand-in for the host platform: a label of the settings pages, a plain Swing label.
package com.intellij.ui.components;

import javax.swing.Icon;
import javax.swing.JLabel;

public class JBLabel extends JLabel {
  public JBLabel(String text) {
    super(text);
  }

  public JBLabel(Icon icon, int horizontalAlignment) {
    super(icon, horizontalAlignment);
  }

  public JBLabel(String text, Icon icon, int horizontalAlignment) {
    super(text, icon, horizontalAlignment);
  }
}
