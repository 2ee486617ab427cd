/*
 * Calls refresh() on the control panel given at construction each time an action event arrives,
 * and ignores the event's content.
 */
package app.swing.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A listener that refreshes the control panel.
 *
 */
class RefreshActionListener implements ActionListener {

  private final ControlPanel panel;

  RefreshActionListener(ControlPanel panel) {
    super();
    this.panel=panel;
  }

  public void actionPerformed(ActionEvent event) {
    panel.refresh();
  }
}
