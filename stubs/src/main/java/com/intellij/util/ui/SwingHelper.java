// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.util.ui;

import javax.swing.JEditorPane;

public class SwingHelper {
  /** Grows the dialog's window to its preferred size where it is smaller. */
  public static void adjustDialogSizeToFitPreferredSize(com.intellij.openapi.ui.DialogWrapper dialogWrapper) {
    java.awt.Window window = dialogWrapper.getWindow();
    java.awt.Dimension preferred = window.getPreferredSize();
    window.setSize(Math.max(window.getWidth(), preferred.width), Math.max(window.getHeight(), preferred.height));
  }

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
