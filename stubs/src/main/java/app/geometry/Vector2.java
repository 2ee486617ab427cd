// Stand-in for the graph engine library: a vector in the plane.
package app.geometry;

public class Vector2 {
  private final double x;
  private final double y;

  public Vector2(double x, double y) {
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
