package app.swing.widgets;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A very simple adapter that hides a window when a request is made to close the window.
 *
 */
class WindowCloseAdapter extends WindowAdapter {

  WindowCloseAdapter() {
  }

  public void windowClosing(WindowEvent event) {
    // The window is hidden rather than disposed, so it can be shown again.
    event.getWindow().hide();
  }
}
