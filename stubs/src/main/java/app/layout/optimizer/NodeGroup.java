// Stand-in for the graph engine library: a group of candidate nodes that are optimised together, with their items.
package app.layout.optimizer;

import java.util.ArrayList;
import java.util.List;

import layout.graph.Connection;
import layout.graph.Element;

class NodeGroup {
  private final AbstractOptimizer owner;
  private final List nodes = new ArrayList();
  private final List edges = new ArrayList();
  private final List items = new ArrayList();

  NodeGroup(AbstractOptimizer owner) {
    this.owner = owner;
  }

  void addNode(Element node) {
    nodes.add(node);
  }

  void addEdge(Connection edge) {
    edges.add(edge);
  }

  void addItem(Item item) {
    items.add(item);
  }

  void prepare() {
  }

  void compact() {
  }

  Item[] getItems() {
    return (Item[])items.toArray(new Item[items.size()]);
  }
}
