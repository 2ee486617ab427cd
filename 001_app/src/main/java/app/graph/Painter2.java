package app.graph;

import java.awt.Graphics2D;

/**
 * A <code>Drawable</code> that is able to paint itself
 * onto a graphics context.
 */
interface Painter2 extends Drawable {

  /**
   * Paints this object into the given graphics context.
   * 
   * @param  g the graphics context
   */
  public void paint2(Graphics2D g);
  
}
