// Stand-in for the host platform: a component's help tooltip; here its description is the component's plain tooltip.
package com.intellij.ide;

import javax.swing.JComponent;

public class HelpTooltip {
  private String description;

  public HelpTooltip setDescription(String description) {
    this.description = description;
    return this;
  }

  public void installOn(JComponent component) {
    component.setToolTipText(description);
  }

  public static void dispose(java.awt.Component component) {
    if (component instanceof JComponent c) c.setToolTipText(null);
  }

  /** Hides the tooltip shown; Swing hides a plain tooltip itself. */
  public static void hide(java.awt.Component component) {
  }
}
