package app.graph;

import java.awt.Graphics2D;
import W.y.RoutingFlags;

/**
 * Delegate that forwards painting to its owner.
 */
final class PaintDelegate implements Painter3 {

  /**
   * Owner renderer.
   */
  private final ShapeRenderer owner;

  /**
   * Creates a new <code>PaintDelegate</code>.
   *
   * @param p  owner for the delegate
   */
  private PaintDelegate(final ShapeRenderer p) {
    // The constructor is private, so only this class can create instances.
    owner = p;
  }

  /**
   * Paints the given shape through the owner.
   *
   * @param gfx     graphics context to paint on.
   * @param packet  not used.
   * @param s       shape to paint.
   */
  public void paint(final Graphics2D gfx, final int packet, final Shape s) {
    // packet is ignored; all shape painting is left to the owner.
    owner.paintShape(gfx, s);
  }

  /**
   * Paints the given item through the owner.
   *
   * @param g       graphics context on which to paint.
   * @param packet  not used.
   * @param s       item to paint.
   */
  public void paint(final Graphics2D g, final int packet, final RoutingFlags s) {
    // packet is ignored here too; the item is painted through the owner.
    owner.paintFlags(g, s);
  }
}
