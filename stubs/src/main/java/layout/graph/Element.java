// Stand-in for the graph engine library: an element of a graph: a node or an edge.
package layout.graph;

public interface Element {
  /** The number of edges at this element; an edge has none. */
  default int degree() {
    return 0;
  }

  /** The edges at this element; an edge has none. */
  default EdgeCursor edges() {
    return new EdgeCursor(java.util.Collections.EMPTY_LIST);
  }
}
