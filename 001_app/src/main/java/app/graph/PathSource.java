/*
 * Renders a Shape onto a host, using a GeneralPath and a Graphics2D that the caller supplies.
 */
package app.graph;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public interface PathSource {
   void render(Shape shape, CanvasHost host, GeneralPath path, Graphics2D graphics);
}
