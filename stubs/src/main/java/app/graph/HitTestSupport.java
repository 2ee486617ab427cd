// Stand-in for the graph engine library: makes the hit tests of a graph.
package app.graph;

class HitTestSupport {
  /** The nodes of the graph, to be tested for hits. */
  Object create(ViewGraph graph, int mask) {
    return graph;
  }
}
