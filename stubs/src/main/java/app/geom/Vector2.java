// Stand-in for the graph engine library: a vector in the plane.
package app.geom;

public class Vector2 {
  private double x;
  private double y;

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

  /** Scales the vector to length 1; the zero vector stays as it is. */
  public void normalize() {
    double length = Math.hypot(x, y);
    if (length > 0) {
      x /= length;
      y /= length;
    }
  }
}
