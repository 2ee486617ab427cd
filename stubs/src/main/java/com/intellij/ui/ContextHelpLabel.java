// Stand-in for the host platform: a help mark whose tooltip holds a description.
package com.intellij.ui;

import javax.swing.JLabel;

public class ContextHelpLabel extends JLabel {
  private ContextHelpLabel(String description) {
    super("?");
    setToolTipText(description);
  }

  public static ContextHelpLabel create(String description) {
    return new ContextHelpLabel(description);
  }
}
