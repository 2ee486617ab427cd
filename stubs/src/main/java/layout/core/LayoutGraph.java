// Stand-in for the graph engine library: a graph that holds the box of each node and the path of each edge.
package layout.core;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.geom.EdgePath;
import app.geom.Rect;
import app.layout.EdgeAnchor;
import app.layout.NodeAnchor;
import layout.graph.Connection;
import layout.graph.Element;
import layout.graph.Graph;
import layout.graph.Node;
import layout.graph.NodeIterator;

public class LayoutGraph extends Graph {
  private final Map boxes = new HashMap();
  private final Map paths = new HashMap();

  private Rectangle2D.Double box(Object node) {
    Rectangle2D.Double b = (Rectangle2D.Double)boxes.get(node);
    if (b == null) {
      b = new Rectangle2D.Double(0, 0, 30, 30);
      boxes.put(node, b);
    }
    return b;
  }

  public void setBox(Element node, double x, double y, double width, double height) {
    box(node).setRect(x, y, width, height);
  }

  public void setLocation(Element node, double x, double y) {
    Rectangle2D.Double b = box(node);
    b.setRect(x, y, b.width, b.height);
  }

  public double getX(Element node) {
    return box(node).x;
  }

  public double getY(Element node) {
    return box(node).y;
  }

  public double getWidth(Element node) {
    return box(node).width;
  }

  public double getHeight(Element node) {
    return box(node).height;
  }

  public double getCenterX(Element node) {
    return box(node).getCenterX();
  }

  public double getCenterY(Element node) {
    return box(node).getCenterY();
  }

  /** The path of an edge: its points, from source to target. */
  public EdgePath getPath(Connection edge) {
    EdgePath path = (EdgePath)paths.get(edge);
    if (path == null) {
      path = new EdgePath(new ArrayList());
      paths.put(edge, path);
    }
    return path;
  }

  public void setPath(Connection edge, List points) {
    paths.put(edge, new EdgePath(points));
  }

  public Rect getBounds(Element node) {
    Rectangle2D.Double b = box(node);
    return new Rect(b.x, b.y, b.width, b.height);
  }

  /** The edge that a label anchor sits on. */
  public Connection getEdge(EdgeAnchor anchor) {
    return anchor.getEdge();
  }

  /** The node that a label anchor sits on. */
  public Node getNode(NodeAnchor anchor) {
    return anchor.getNode();
  }

  public Rectangle getBounds() {
    Rectangle2D result = null;
    for (NodeIterator i = nodeIterator(); i.hasNext(); i.advance()) {
      Rectangle2D b = box(i.next());
      if (result == null) {
        result = (Rectangle2D)b.clone();
      }
      else {
        result.add(b);
      }
    }
    return result == null ? new Rectangle() : result.getBounds();
  }
}
