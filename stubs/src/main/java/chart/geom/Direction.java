// Stand-in for the graph engine library: a point in the plane.
package chart.geom;

public class Direction {
  private final double x;
  private final double y;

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
}
