// Stand-in for the host platform: a UI helper on plain Swing.
package com.intellij.ui;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Unlike the platform banner, this stub draws no status icon or close button; it only stores the
 * close action and flag.
 */
public class InlineBanner extends JPanel {
  private final JLabel message = new JLabel();
  private final EditorNotificationPanel.Status status;
  private boolean closeButton = true;

  public InlineBanner(String text, EditorNotificationPanel.Status status) {
    this.status = status;
    message.setText(text);
    add(message);
  }

  public InlineBanner addAction(String text, Runnable action) {
    JButton button = new JButton(text);
    button.addActionListener(e -> action.run());
    add(button);
    return this;
  }

  private Runnable closeAction;

  public InlineBanner setCloseAction(Runnable action) {
    closeAction = action;
    return this;
  }

  public InlineBanner showCloseButton(boolean show) {
    closeButton = show;
    return this;
  }

  public InlineBanner setMessage(String text) {
    message.setText(text);
    return this;
  }
}
