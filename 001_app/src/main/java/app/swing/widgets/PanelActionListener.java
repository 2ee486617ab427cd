package app.swing.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that notifies a panel when an action is performed.
 */
class PanelActionListener implements ActionListener {

  private final ButtonPanel panel;

  PanelActionListener(ButtonPanel panel) {
    this.panel=panel;
  }

  /**
   * The event is ignored; every action calls ButtonPanel.handleAction with the panel.
   */
  public void actionPerformed(ActionEvent event) {
    ButtonPanel.handleAction(panel);
  }
}
