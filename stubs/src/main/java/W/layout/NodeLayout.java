// Stand-in for the graph engine library: the box of a node in a layout.
package W.layout;

public class NodeLayout {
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

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }
}
