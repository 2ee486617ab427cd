package app.graph;

import java.awt.Graphics2D;

/**
 * Paints a {@link Node2} to a graphics context.
 */
public interface Painter4 {

  public void paint(Node2 node, Graphics2D graphics);

}
