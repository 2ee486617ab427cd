// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.ui;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.Color;

public class EditorNotificationPanel extends JPanel {
  public enum Status { Info, Success, Warning, Error, Promo }

  private final JLabel label = new JLabel();

  public EditorNotificationPanel() {
    super(new BorderLayout());
    add(label, BorderLayout.CENTER);
  }

  public EditorNotificationPanel(Color background) {
    this();
    setBackground(background);
  }

  public void setText(String text) {
    label.setText(text);
  }

  /** Shows a close button that runs [action]. */
  public void setCloseAction(Runnable action) {
    JButton close = new JButton("\u00d7");
    close.addActionListener(e -> action.run());
    add(close, BorderLayout.EAST);
  }
}
