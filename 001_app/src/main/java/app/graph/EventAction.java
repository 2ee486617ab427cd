/*
 * Swing action that asks its owner to resolve each event into an argument and then has the owner
 * perform with it.
 */
package app.graph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EventAction extends AbstractAction {

  private final ActionOwner outer;

  EventAction(final ActionOwner outer, final String name) {
    super(name);
    this.outer = outer;
  }

  public void actionPerformed(final ActionEvent e) {
    this.outer.perform(this.outer.resolve(e));
  }

  
  }
