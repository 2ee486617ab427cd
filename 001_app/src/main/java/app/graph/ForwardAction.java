/*
 * Swing action that, when fired, passes operation code 3 and the event's command to its owner.
 */
package app.graph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ForwardAction extends AbstractAction {
	private final ActionOwner owner;

	ForwardAction(ActionOwner owner, String name) {
		super(name);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ae) {
		owner.perform((byte) 3, owner.commandFor(ae));
	}
}
