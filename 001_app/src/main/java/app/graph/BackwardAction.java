/*
 * Swing action that, when fired, passes operation code 1 and the event's command to its owner.
 */
package app.graph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class BackwardAction extends AbstractAction {
	private final ActionOwner owner;

	BackwardAction(ActionOwner owner, String name) {
		super(name);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ae) {
		owner.perform((byte) 1, owner.commandFor(ae));
	}
}
