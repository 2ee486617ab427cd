// Stand-in for the graph engine library: the part of an axis that a box covers.
package app.chart.layout;

import java.awt.geom.Rectangle2D;

class Span {
  private final double origin;
  private final double length;

  Span(boolean vertical, Rectangle2D box) {
    origin = vertical ? box.getY() : box.getX();
    length = vertical ? box.getHeight() : box.getWidth();
  }

  double getOrigin() {
    return origin;
  }

  double getLength() {
    return length;
  }
}
