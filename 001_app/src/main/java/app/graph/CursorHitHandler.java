package app.graph;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import W.y.RoutingFlags;

/**
 * Forwards mouse events to a component embedded in the canvas.
 */

final class CursorHitHandler extends MouseHandler {
	private final HitOwner hit;
	private final JComponent canv;
	private final RoutingFlags rc;

	CursorHitHandler(HitOwner hit, JComponent owner, JComponent comp, RoutingFlags rc) {
		super(hit, comp);
		this.hit = hit;
		canv = owner;
		this.rc = rc;
	}

	public void handle(MouseEvent me, int id) {
		// Offsets start at the routing origin and are reduced by each parent's position below.
		int dx = (int) (hit.localX(me.getX()) - rc.originX());
		int dy = (int) (hit.localY(me.getY()) - rc.originY());
		Component c = target();
		Container p;
		// Invisible targets get no events.
		if (c.isVisible()) {
			// Walk up the parents to the canvas, translating the offsets into the target's coordinates.
			while (c != canv) {
				p = (Container) c;
				if (p != null) {
					dx -= c.getX();
					dy -= c.getY();
					c = c.getParent();
				} else {
					break;
				}
			}
			// Dispatch only if the walk reached a non-null component. A target with no path up to
			// the canvas ends at null, and the event is dropped.
			p = (Container) c;
			if (p != null) {
				super.dispatch(target(), me, dx, dy, id);
			}
		}
	}

	public Cursor currentCursor() {
		return target().getCursor();
	}


}
