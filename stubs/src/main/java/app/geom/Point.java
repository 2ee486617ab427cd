// Stand-in for the graph engine library: a point in the plane.
package app.geom;

public class Point {
  public final double x;
  public final double y;

  public Point() {
    this(0, 0);
  }

  public Point(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double distance(double px, double py) {
    return Math.hypot(px - x, py - y);
  }
}
