package app.graph;

import java.awt.event.ActionEvent;

/**
 * Action that gets its target from its owner.
 */
class ActionBinding extends RouteAction {

  /**
   * Owner of the action binding.
   */
  private final ActionOwner owner;

  /**
   * Creates a new <code>ActionBinding</code>.
   *
   * @param n owner that supplies the target
   */
  ActionBinding(final ActionOwner n) {
    super();
    owner = n;
  }

  /**
   * Asks the owner for the target of the event.
   */
  protected Route createTarget(final ActionEvent e) {
    // The target is looked up again for each event, so it follows whatever the owner finds at that
    // moment.
    return owner.findRoute(e);
  }

}
