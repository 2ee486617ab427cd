// Stand-in for the graph engine library: a rounded box that holds nodes inside.
package layout.organic.force;

import java.awt.geom.RoundRectangle2D;

class Bounds extends RoundRectangle2D.Double {
  Bounds(double x, double y, double width, double height, double radius) {
    super(x, y, width, height, radius, radius);
  }
}
