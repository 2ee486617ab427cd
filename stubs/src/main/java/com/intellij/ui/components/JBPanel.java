// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.ui.components;

import javax.swing.JPanel;

public class JBPanel<T extends JBPanel<?>> extends JPanel {
  public JBPanel() {
  }
}
