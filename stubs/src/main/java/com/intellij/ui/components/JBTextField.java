// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.ui.components;

import javax.swing.JTextField;

public class JBTextField extends JTextField {
  /**
   * Kept only; never painted here.
   */
  private final StatusText emptyText = new StatusText();

  public StatusText getEmptyText() {
    return emptyText;
  }

  /** The text that an empty field shows. */
  public static class StatusText {
    private String text = "";

    public StatusText setText(String text) {
      this.text = text;
      return this;
    }

    public String getText() {
      return text;
    }
  }
}
