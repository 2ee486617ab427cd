// Stand-in for the graph engine library: a point in the plane.
package layout.geom;

public class Direction {
  public final double x;
  public final double y;

  public Direction(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public static double distance(Direction a, Direction b) {
    return Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
  }
}
