/*
 * Swing action labeled Undo that undoes through its owner and then has the owner update its
 * actions.
 */
package app.graph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class UndoAction extends AbstractAction {

  /**
   * Owner for this action
   */
  private final UndoSupport owner;


  UndoAction(final UndoSupport enclosing) {
    super("Undo");
    owner = enclosing;
    // Starts disabled.
    setEnabled(false);
  }

  public void actionPerformed(ActionEvent e) {
    owner.undo();
    UndoSupport.updateActions(owner);
  }
}
