// Stand-in for the graph engine library: a tick on a side of a node: its offset from the centre, side, weight and whether it is fixed.
package chart.layout;

public class TickMarker {
  private final double offsetY;
  private final double offsetX;
  private final int sides;
  private final double weight;
  private final boolean fixed;

  TickMarker(double offsetY, double offsetX, int sides, double weight, boolean fixed) {
    this.offsetY = offsetY;
    this.offsetX = offsetX;
    this.sides = sides;
    this.weight = weight;
    this.fixed = fixed;
  }

  static TickMarker create(double offsetY, double offsetX, int sides, double weight) {
    return new TickMarker(offsetY, offsetX, sides, weight, false);
  }

  public double getOffsetX() {
    return offsetX;
  }

  public double getOffsetY() {
    return offsetY;
  }

  public int getSides() {
    return sides;
  }

  public double getWeight() {
    return weight;
  }

  public boolean isFixed() {
    return fixed;
  }
}
