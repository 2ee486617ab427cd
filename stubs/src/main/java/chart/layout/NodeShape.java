// Stand-in for the graph engine library: the box of a node.
package chart.layout;

public class NodeShape {
  final double x;
  final double y;
  final double width;
  final double height;

  public NodeShape(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
}
