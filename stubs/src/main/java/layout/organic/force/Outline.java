// Stand-in for the graph engine library: a rounded box that keeps nodes outside.
package layout.organic.force;

import java.awt.geom.RoundRectangle2D;

class Outline extends RoundRectangle2D.Double {
  Outline(double x, double y, double width, double height, double radius) {
    super(x, y, width, height, radius, radius);
  }
}
