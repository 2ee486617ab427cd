/*
 * Tracks a popup menu's lifetime for its owner: showing clears the owner's delegate, and hiding
 * detaches this listener and installs a fresh delegate.
 */
package app.graph;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupListener implements PopupMenuListener {
	private final PopupOwner owner;

	PopupListener(PopupOwner owner) {
		super();
		this.owner = owner;
	}

	public void popupMenuCanceled(PopupMenuEvent pme) {
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent pme) {
		PopupOwner.setDelegate(owner, null);
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent pme) {
		((JPopupMenu) pme.getSource()).removePopupMenuListener(this);
		PopupOwner.setDelegate(owner, new PopupDelegate(this));
		// invokeLater defers the owner's task past the current event, so it runs after the menu
		// has finished hiding.
		SwingUtilities.invokeLater(PopupOwner.getTask(owner));
	}

	static PopupOwner getOwner(PopupListener pl) {
		return pl.owner;
	}

}
