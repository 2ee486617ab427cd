/*
 * Turns popup menu events into commits on the shared controller, using a state value the
 * controller keeps: showing the popup resets it to 0, cancelling always commits, and hiding
 * commits only when the state is 1.
 */
package app.swing.widgets;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Listener that detects changes in combo popup activity.
 */
class ComboPopupListener implements PopupMenuListener {

  private final ComboPopupController controller;

  ComboPopupListener(ComboPopupController controller) {
    this.controller=controller;
  }

  public void popupMenuCanceled(PopupMenuEvent event) {
    controller.commit();
  }

  public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
    if(ComboPopupController.getState(controller)==1)
      controller.commit();
  }

  public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
    ComboPopupController.setState(controller, 0);
  }
}
