/*
 * Paints one element as if it were selected, either fully or in its sloppy form, and restores the
 * element's own selection flag afterwards.
 */
package app.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import W.y.RoutingFlags;

final class ElementPainter implements Painter2 {

  /**
   * Element to paint
   */
  private final RoutingFlags element;

  /**
   * Temporary bounds for returning bounds.
   */
  private final Rectangle bounds;

  /**
   * Creates a new <code>ElementPainter</code>.
   *
   * @param s element to paint
   */
  ElementPainter(final RoutingFlags s) {
    super();
    element = s;
    bounds = new Rectangle();
  }

  public void paint2(final Graphics2D g) {
    boolean s = element.isSelected();
    element.setSelected(true);
    element.paintSloppy(g);
    element.setSelected(s);
  }

  public void paint(final Graphics2D g) {
    boolean s = element.isSelected();
    element.setSelected(true);
    element.paint(g);
    element.setSelected(s);
  }

  public Rectangle getBounds() {
    // A width and height of -1 mark the rectangle empty before the element adds its bounds; the
    // same instance is returned on every call, so callers must copy it to keep it.
    bounds.width = -1;
    bounds.height = -1;
    element.addBoundsTo(bounds);
    return bounds;
  }
}
