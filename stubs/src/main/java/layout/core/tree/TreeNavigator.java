// Stand-in for the graph engine library: the group tree of a graph: each node's parent group, read from TreeKeys.GROUP_KEY.
package layout.core.tree;

import layout.graph.Connection;
import layout.graph.DataProvider;
import layout.graph.Element;
import layout.graph.Graph;
import layout.graph.NodeIterator;

public class TreeNavigator {
  private final DataProvider parents;

  public TreeNavigator(Graph graph) {
    this.parents = graph.getProvider(TreeKeys.GROUP_KEY);
  }

  public static boolean isEmpty(Graph graph) {
    DataProvider parents = graph.getProvider(TreeKeys.GROUP_KEY);
    if (parents == null) {
      return true;
    }
    for (NodeIterator i = graph.nodeIterator(); i.hasNext(); i.advance()) {
      if (parents.get(i.next()) != null) {
        return false;
      }
    }
    return true;
  }

  /** Whether the node is a group, that is the parent of another node. */
  public boolean contains(Element node) {
    return parents != null && isParent(node);
  }

  private boolean isParent(Element node) {
    if (!(node instanceof layout.graph.Node)) {
      return false;
    }
    for (NodeIterator i = ((layout.graph.Node)node).getGraph().nodeIterator(); i.hasNext(); i.advance()) {
      if (parents.get(i.next()) == node) {
        return true;
      }
    }
    return false;
  }

  public Element parent(Element node) {
    return parents == null ? null : (Element)parents.get(node);
  }

  public Element root() {
    return null;
  }

  public boolean isTreeEdge(Connection c) {
    return parent(c.getSource()) == c.getTarget() || parent(c.getTarget()) == c.getSource();
  }

  public void release() {
  }
}
