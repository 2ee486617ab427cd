// Stand-in for the graph engine library: the insets of a node in a layout graph; none unless the graph gives some under KEY.
package app.layout;

import layout.core.LayoutGraph;
import layout.graph.DataProvider;
import layout.graph.Element;

public class NodeInsets {
  public static final Object KEY = "NodeInsets.KEY";
  public static final NodeInsets NONE = new NodeInsets(0, 0, 0, 0);

  public final double top;
  public final double left;
  public final double bottom;
  public final double right;

  public NodeInsets(double top, double left, double bottom, double right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }

  public static NodeInsets of(LayoutGraph graph, Element node) {
    DataProvider insets = graph.getProvider(KEY);
    Object value = insets == null ? null : insets.get(node);
    return value instanceof NodeInsets ? (NodeInsets)value : NONE;
  }

  public boolean equals(Object o) {
    if (!(o instanceof NodeInsets)) {
      return false;
    }
    NodeInsets i = (NodeInsets)o;
    return i.top == top && i.left == left && i.bottom == bottom && i.right == right;
  }

  public int hashCode() {
    return Double.hashCode(top + left * 3 + bottom * 7 + right * 11);
  }
}
