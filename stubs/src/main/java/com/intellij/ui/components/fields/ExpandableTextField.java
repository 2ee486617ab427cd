// Stand-in for the host platform: a text field that can be opened into a larger editor; here a plain text field.
package com.intellij.ui.components.fields;

import javax.swing.JTextField;

public class ExpandableTextField extends JTextField {
  public void setMonospaced(boolean monospaced) {
    setFont(new java.awt.Font(monospaced ? java.awt.Font.MONOSPACED : java.awt.Font.DIALOG, getFont().getStyle(), getFont().getSize()));
  }
}
