// Stand-in for the graph engine library: distances between shapes.
package app.layout.optimizer;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import app.geom.OrientedRect;
import app.geom.Rect;
import app.geom.Segment;

final class Distance {
  private Distance() {
  }

  /** The gap between a box and the bounds of a shape; 0 where they overlap. */
  static double rectToShape(Rect r, OrientedRect shape) {
    return gap(new Rectangle2D.Double(r.x, r.y, r.width, r.height), shape.toArea().getBounds2D());
  }

  /** The distance from the segment to the centre of the shape's bounds. */
  static double shapeToSegment(OrientedRect shape, Segment s) {
    Rectangle2D b = shape.toArea().getBounds2D();
    return Line2D.ptSegDist(s.getStart().x, s.getStart().y, s.getEnd().x, s.getEnd().y, b.getCenterX(), b.getCenterY());
  }

  static double gap(Rectangle2D a, Rectangle2D b) {
    double dx = Math.max(0, Math.max(a.getMinX() - b.getMaxX(), b.getMinX() - a.getMaxX()));
    double dy = Math.max(0, Math.max(a.getMinY() - b.getMaxY(), b.getMinY() - a.getMaxY()));
    return Math.hypot(dx, dy);
  }
}
