/*
 * Paints at a given layer, either for a Shape or for a RoutingFlags owner.
 */
package app.graph;

import java.awt.Graphics2D;
import W.y.RoutingFlags;

interface Painter3 {
   void paint(Graphics2D graphics, int layer, Shape shape);

   void paint(Graphics2D graphics, int layer, RoutingFlags owner);
}
