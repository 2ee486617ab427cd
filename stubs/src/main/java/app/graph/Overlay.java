// Stand-in for the graph engine library: an overlay of a view that paints content.
package app.graph;

import java.awt.Graphics2D;
import java.awt.Rectangle;

interface Overlay {
  boolean isPainting();

  void setPainting(boolean painting);

  void paintContent(Graphics2D g);

  void calcBounds(Rectangle bounds);
}
