// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.util.ui;

import javax.swing.JEditorPane;

public class SwingHelper {
  public static javax.swing.JPanel newHorizontalPanel(float verticalAlignment, java.awt.Component... children) {
    javax.swing.JPanel panel = new javax.swing.JPanel();
    panel.setLayout(new javax.swing.BoxLayout(panel, javax.swing.BoxLayout.X_AXIS));
    for (java.awt.Component child : children) {
      if (child instanceof javax.swing.JComponent component) component.setAlignmentY(verticalAlignment);
      panel.add(child);
    }
    return panel;
  }

  public static class HtmlViewerBuilder {
    public JEditorPane create() {
      JEditorPane pane = new JEditorPane("text/html", "");
      pane.setEditable(false);
      pane.setOpaque(false);
      return pane;
    }
  }
}
