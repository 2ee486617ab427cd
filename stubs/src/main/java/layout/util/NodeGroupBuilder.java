// Stand-in for the graph engine library: hides a set of nodes from a layout graph until finish.
package layout.util;

import layout.core.LayoutGraph;
import layout.graph.ItemList;
import layout.graph.Node;

public class NodeGroupBuilder {
  private final LayoutGraph graph;
  private Node[] nodes = new Node[0];

  public NodeGroupBuilder(LayoutGraph graph) {
    this.graph = graph;
  }

  public void setNodes(ItemList list) {
    nodes = list.toArray();
    for (int i = 0; i < nodes.length; i++) {
      graph.hide(nodes[i]);
    }
  }

  public void finish() {
    for (int i = 0; i < nodes.length; i++) {
      graph.unhide(nodes[i]);
    }
    nodes = new Node[0];
  }
}
