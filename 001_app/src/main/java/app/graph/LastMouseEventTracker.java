/*
 * Mouse listener that stores the most recent event of any kind in event, which stays null until
 * the first one arrives. The package constructor accepts an InteractionMode but ignores it.
 */
package app.graph;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

final class LastMouseEventTracker  implements MouseInputListener {
    MouseEvent event;

    private LastMouseEventTracker() {
    }

    public void mouseClicked(final MouseEvent e) {
      event = e;
    }

    public void mouseEntered(final MouseEvent e) {
      event = e;
    }

    public void mouseExited(final MouseEvent e) {
      event = e;
    }

    public void mousePressed(final MouseEvent e) {
      event = e;
    }

    public void mouseReleased(final MouseEvent e) {
      event = e;
    }

    public void mouseDragged(final MouseEvent e) {
      event = e;
    }

    public void mouseMoved(final MouseEvent e) {
      event = e;
    }

    LastMouseEventTracker(final InteractionMode mode) {
      this();
    }

  }
