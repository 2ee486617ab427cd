// Stand-in for the graph engine library: something that paints itself within bounds.
package app.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;

interface Drawable {
  void paint(Graphics2D g);

  Rectangle getBounds();
}
