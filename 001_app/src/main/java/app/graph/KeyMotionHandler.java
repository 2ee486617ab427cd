package app.graph;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

class KeyMotionHandler implements KeyListener {
	private final KeyOwner owner;

	KeyMotionHandler(KeyOwner owner) {
		super();
		this.owner = owner;
	}

	private void motion(KeyEvent ke) {
		// Only act when engaged, when the modifier state differs from the held state
		// and when both mouse events are known.
		if (!(!owner.isEngaged() || ((ke.getModifiers() & owner.getModifierMask()) != 0) == KeyOwner.isHeld(owner) || (owner.lastEvent == null) || (owner.currentEvent == null))) {
			// The drag is newer than the last move. A pending event at least as new will arrive
			// anyway, so no replay is made.
			if (owner.lastEvent.getWhen() < owner.currentEvent.getWhen()) {
				// Check if we have a newer event waiting.
				if ((owner.pendingEvent != null) && (owner.pendingEvent.getWhen() >= owner.currentEvent.getWhen())) {
					return;
				}
				// Replay the last drag with the new modifiers.
				owner.mouseDragged(new MouseEvent(owner.currentEvent.getComponent(), owner.currentEvent.getID(), owner.currentEvent.getWhen() + 1, ke.getModifiersEx(), owner.currentEvent.getX(), owner.currentEvent.getY(), 0, false));
				return;
			}
			// The move is replayed only if no pending event is at least as new as it.
			if ((owner.pendingEvent == null) || (owner.pendingEvent.getWhen() < owner.lastEvent.getWhen())) {
				// Replay the last move with the new modifiers.
				owner.mouseMoved(new MouseEvent(owner.lastEvent.getComponent(), owner.lastEvent.getID(), owner.lastEvent.getWhen() + 1, ke.getModifiersEx(), owner.lastEvent.getX(), owner.lastEvent.getY(), 0, false));
			}
		}
	}

	public void keyPressed(KeyEvent ke) {
		motion(ke);
	}

	public void keyReleased(KeyEvent ke) {
		// Motion runs before the commit check, so the replay uses the released key's modifiers.
		motion(ke);
		// Check for commit event.
		if (!KeyOwner.isLocked(owner) && KeyOwner.isActive(owner) && (KeyOwner.getTriggerKey(owner) != 0) && (ke.getKeyCode() == KeyOwner.getTriggerKey(owner))) {
			owner.commit();
		}
		// Once the owner is inactive, the listener detaches itself and clears the owner's
		// reference, so later key events are not seen.
		if (!KeyOwner.isActive(owner)) {
			owner.component.removeKeyListener(this);
			KeyOwner.setListener(owner,null);
		}
	}

	public void keyTyped(KeyEvent ke) {
	}
}
