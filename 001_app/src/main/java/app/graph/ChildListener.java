package app.graph;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

/**
 * Simple listener that forwards added and removed children to its owner.
 */
final class ChildListener implements ContainerListener {

  /**
   * Owner of the listener.
   */
  private final ChildTracker owner;

  /**
   * Creates a new <code>ChildListener</code>.
   *
   * @param daz Owner for the listener.
   */
  ChildListener(final ChildTracker daz) {
    super();
    owner = daz;
  }

  /**
   * Only forwards the removed child; what happens next is up to the owner.
   */
  public void componentRemoved(ContainerEvent evt) {
    Component element = evt.getChild();
    owner.childRemoved(element);
  }

  /**
   * Only forwards the added child to the owner.
   */
  public void componentAdded(ContainerEvent evt) {
    Component element = evt.getChild();
    owner.childAdded(element);
  }
}
