/*
 * Forwards mouse drags to a target component. The drag location is converted to world coordinates
 * through the owner, and the hit tester maps it to a point on the target. The event is dispatched
 * with that point only when a hit is found.
 */
package app.graph;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

final class DragTool extends MouseHandler {

  private final HitTester hitTester;

  private final HitOwner owner;

  /**
   * Creates a new <code>DragTool</code>.
   *
   * @param parent    parent widget.
   * @param h hit detector instance
   * @param worker    component to work on
   */
  DragTool(final HitOwner parent,
           final HitTester h,
           final JComponent worker) {
    super(parent, worker);
    owner = parent;
    hitTester = h;
  }

  public void mouseDragged(final MouseEvent mev, int modifiers) {
    Rectangle2D.Double t = new Rectangle2D.Double();
    hitTester.fillBounds(t);
    double x = owner.viewToWorldX(mev.getX());
    double y = owner.viewToWorldY(mev.getY());
    Point tmp = new Point();
    // tmp receives the hit point; when findHit returns false, the drag event is not forwarded at
    // all.
    if (hitTester.findHit(getTargetComponent(), x, y, tmp)) {
      super.dispatch(getTargetComponent(), mev, tmp.x, tmp.y, modifiers);
    }
  }

  /**
   * Shows whatever cursor the target component currently has.
   */
  public Cursor getCursorShape() {
    return getTargetComponent().getCursor();
  }
}
