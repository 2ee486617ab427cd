// Stand-in for the graph engine library: a rectangle turned by an angle, from its anchor.
package app.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

public class OrientedRect {
  private double x;
  private double y;
  private double width;
  private double height;
  private double orientation;

  public OrientedRect(double x, double y, double width, double height, double orientation) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.orientation = orientation;
  }

  public OrientedRect(OrientedRect other) {
    this(other.x, other.y, other.width, other.height, other.orientation);
  }

  public void setSize(double width, double height) {
    this.width = width;
    this.height = height;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  public double getOrientation() {
    return orientation;
  }

  public void setOrientation(double orientation) {
    this.orientation = orientation;
  }

  /** The area the rectangle covers. */
  public Area toArea() {
    return new Area(AffineTransform.getRotateInstance(orientation, x, y).createTransformedShape(new Rectangle2D.Double(x, y, width, height)));
  }

  /** Whether the rectangle and the box overlap by more than the tolerance. */
  public static boolean intersects(OrientedRect r, Rect box, double tolerance) {
    Area a = r.toArea();
    a.intersect(new Area(new Rectangle2D.Double(box.x, box.y, box.width, box.height)));
    Rectangle2D b = a.getBounds2D();
    return !a.isEmpty() && b.getWidth() > tolerance && b.getHeight() > tolerance;
  }
}
