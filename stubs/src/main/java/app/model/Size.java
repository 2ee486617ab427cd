// Stand-in for the graph engine library: a size.
package app.model;

public class Size {
  public final double width;
  public final double height;

  public Size(double width, double height) {
    this.width = width;
    this.height = height;
  }
}
