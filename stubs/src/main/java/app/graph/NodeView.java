// Stand-in for the graph engine library: the box of a node in a view; alternateFlow is the class's static control switch.
package app.graph;

public class NodeView {
  public static boolean alternateFlow;

  private double x;
  private double y;
  private double width = 30;
  private double height = 30;

  public void setFrame(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public boolean contains(double px, double py) {
    return px >= x && px <= x + width && py >= y && py <= y + height;
  }

  public double getCenterX() {
    return x + width / 2;
  }

  public double getCenterY() {
    return y + height / 2;
  }
}
