// Stand-in for the graph engine library: a box in the plane.
package layout.geom;

import W.geom.Direction;

public class Box {
  private double x;
  private double y;
  private final double width;
  private final double height;

  public Box(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public double width() {
    return width;
  }

  public double height() {
    return height;
  }

  public Direction getCenter() {
    return new Direction(x + width / 2, y + height / 2);
  }

  public void setLocation(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public static boolean isNear(Box b, Direction p, double epsilon) {
    return p.x >= b.x - epsilon && p.x <= b.x + b.width + epsilon && p.y >= b.y - epsilon && p.y <= b.y + b.height + epsilon;
  }
}
