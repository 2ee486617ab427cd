// Stand-in for the graph engine library: the insets of a box.
package app.geom;

public class BoxInsets {
  public final double top;
  public final double left;
  public final double bottom;
  public final double right;

  public BoxInsets(BoxInsets other) {
    this(other.top, other.left, other.bottom, other.right);
  }

  public BoxInsets(double top, double left, double bottom, double right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }
}
