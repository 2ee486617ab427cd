// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.ui.components;

import java.awt.event.ActionListener;
import javax.swing.JButton;

public class ActionLink extends JButton {
  public ActionLink(String text, ActionListener listener) {
    super(text);
    addActionListener(listener);
  }

  private boolean myAutoHideOnDisable = true;

  /** Whether the link is hidden while it is disabled. */
  public boolean isAutoHideOnDisable() {
    return myAutoHideOnDisable;
  }

  public void setAutoHideOnDisable(boolean value) {
    // Only stored; never hides it.
    myAutoHideOnDisable = value;
  }
}
