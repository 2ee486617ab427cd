// Stand-in for the graph engine library: updates nodes of a graph from their originals.
package layout.organic.force;

import layout.graph.Element;

abstract class NodeUpdater {
  interface Lookup {
    Element findNode(Element original);
  }

  private final Lookup graph;

  NodeUpdater(Lookup graph) {
    this.graph = graph;
  }

  static Lookup graphOf(NodeUpdater u) {
    return u.graph;
  }

  abstract void updateNode(Element local, Element original);
}
