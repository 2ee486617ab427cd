// Stand-in for the graph engine library: the four spacings around a box.
package W.layout;

import java.awt.Insets;

public class Spacing {
  public final double top;
  public final double bottom;
  public final double left;
  public final double right;

  public Spacing(double top, double bottom, double left, double right) {
    this.top = top;
    this.bottom = bottom;
    this.left = left;
    this.right = right;
  }

  public Spacing(Insets insets) {
    this(insets.top, insets.bottom, insets.left, insets.right);
  }
}
