/*
 * Shrinks all node positions toward the ellipse center by one shared factor until every node
 * corner fits inside the ellipse; node sizes stay unchanged. Nodes of weight exactly 1.0 are
 * handed to the NodeGroupBuilder before any node moves, and finish runs after the scaling.
 */
package layout.organic.force;

import layout.core.LayoutGraph;
import layout.graph.Element;
import layout.graph.ItemList;
import layout.graph.NodeIterator;
import layout.util.NodeGroupBuilder;

/**
 * Scales the node positions towards the center of an ellipse so that the nodes fit into it.
 * Nodes with a weight of 1.0 are handed to a NodeGroupBuilder while the nodes are scaled.
 */
public class NodeSpreader implements LayoutStage {
  private double centerX;
  private double centerY;
  private double radiusX;
  private double radiusY;

  /**
   * Constructs a NodeSpreader to spread nodes within an ellipse with center <centerX, centerY>
   * and dimensions <radiusX, radiusY>.
   */
  public NodeSpreader(double centerX, double centerY, double radiusX, double radiusY) {
    this.centerX = centerX;
    this.centerY = centerY;
    this.radiusX = radiusX;
    this.radiusY = radiusY;
  }

  public void layout(LayoutContext context, LayoutData data) {
    LayoutGraph graph = data.getGraph();

    NodeGroupBuilder groupBuilder = new NodeGroupBuilder(graph);

    ItemList ignored = new ItemList();
    for (NodeIterator iter = graph.nodeIterator(); iter.hasNext(); iter.advance()) {
      Element node = iter.next();
      if (data.get(node).getWeight() == 1.0) ignored.add(node);
    }

    groupBuilder.setNodes(ignored);
    scaleNodes(context, data);
    groupBuilder.finish();
  }

  private void scaleNodes(LayoutContext context, LayoutData data) {
    LayoutGraph graph = data.getGraph();
    // Starts at 1.0, the no-change value, and keeps the smallest factor any corner allows. x and y
    // are node centers, so the four corners are the center plus or minus the half extents.
    double scale = 1.0d;
    for (NodeIterator iter = graph.nodeIterator(); iter.hasNext(); iter.advance()) {
      SimNode node = data.getSimNode(iter.next());
      double halfWidth = 0.5 * node.getWidth();
      double x = node.getX();
      double halfHeight = 0.5 * node.getHeight();
      double y = node.getY();

      double coScale = circleOverlap(centerX, centerY, radiusX, radiusY, x, y, +halfWidth, +halfHeight);
      scale = Math.min(scale, coScale);

      coScale = circleOverlap(centerX, centerY, radiusX, radiusY, x, y, -halfWidth, +halfHeight);
      scale = Math.min(scale, coScale);

      coScale = circleOverlap(centerX, centerY, radiusX, radiusY, x, y, +halfWidth, -halfHeight);
      scale = Math.min(scale, coScale);

      coScale = circleOverlap(centerX, centerY, radiusX, radiusY, x, y, -halfWidth, -halfHeight);
      scale = Math.min(scale, coScale);

      // Once a corner allows no factor above zero, no smaller factor matters, and the loop below
      // then puts every node on the center.
      if (scale <= 0.0) break;
    }

    if (scale < 1.0) {
      for (NodeIterator iter = graph.nodeIterator(); iter.hasNext(); iter.advance()) {
        NodeData nodeData = data.get(iter.next());
        double x = nodeData.getX();
        double y = nodeData.getY();
        x = centerX + (x - centerX) * scale;
        y = centerY + (y - centerY) * scale;
        nodeData.setX(x);
        nodeData.setY(y);
      }
    }
  }

  /**
   * Works in unit-circle coordinates by dividing by the radii. It intersects the unit circle with
   * the line through the corner parallel to the center's direction, then returns the fraction of
   * the center distance left after sliding the corner that far inward. It returns 0.0 if there is
   * no such point.
   */
  static double circleOverlap(double cX, double cY, double rX, double rY, double x, double y, double width, double height) {
    double cornerX = x + width;
    double cornerY = y + height; // corner
    double dx = (cornerX - cX) / rX;
    double dy = (cornerY - cY) / rY;

    if (dx * dx + dy * dy <= 1.0) return 1.0;

    double ox = (x - cX) / rX;
    double oy = (y - cY) / rY;
    double originLength = Math.sqrt(ox*ox + oy*oy);

    double a = dx - ox;
    double b = dy - oy;
    double xPrime = dx - a;
    double yPrime = dy - b;
    double xa = a + xPrime;
    double ya = b + yPrime;
    double radius = 1.0d;
    double D = xPrime * xPrime + yPrime * yPrime;
    double E = a * ya - xa * b;
    double discriminant = radius * radius * D - E * E;
    if (discriminant >= 0) {
      double sqrtDis = Math.sqrt(discriminant);
      double newX = (E * yPrime + xPrime * sqrtDis) / D;
      double newY = (-E * xPrime + yPrime * sqrtDis) / D;
      double distX = dx - newX;
      double distY = dy - newY;
      double dist = Math.sqrt(distX * distX + distY * distY);
      // Example: center 0,0, radii 100, node at 150,0 with half width 10. The corner is at 1.6,
      // the origin at 1.5, the hit at 1.0, dist 0.6 and the result 0.6, which moves the node to 90
      // so its corner sits at 100.
      return (dist < originLength) ? (originLength - dist) / originLength : 0.0;
    }
    return 0.0;
  }
}
