// Stand-in for the graph engine library: a point in the plane.
package W.geom;

public class Direction {
  public static final Direction DEFAULT = new Direction(0, 0);

  public final double x;
  public final double y;

  public Direction(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public static double distance(Direction a, Direction b) {
    return Math.hypot(a.x - b.x, a.y - b.y);
  }

  public boolean equals(Object o) {
    return o instanceof Direction && ((Direction)o).x == x && ((Direction)o).y == y;
  }

  public int hashCode() {
    return Double.hashCode(x) * 31 + Double.hashCode(y);
  }

  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}
