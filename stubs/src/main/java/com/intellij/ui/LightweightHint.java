// Stand-in for the host platform: a hint over an editor that shows one component; no editor is shown here.
package com.intellij.ui;

import javax.swing.JComponent;

public class LightweightHint {
  private final JComponent myComponent;
  private boolean myVisible;

  public LightweightHint(JComponent component) {
    myComponent = component;
  }

  public JComponent getComponent() {
    return myComponent;
  }

  /** Marks the hint shown. */
  public void show() {
    myVisible = true;
  }

  public void hide() {
    myVisible = false;
  }
}
