// Stand-in for the graph engine library: the copy factory of Graph2D graphs.
package W.y;

import W.W.sq;
import W.v.V;
import W.v.f;
import W.v.l;

public class Yu extends sq {
  public V s() {
    return new y8();
  }

  /** Creates a graph for the given hint. */
  public V s(Object hint) {
    return s();
  }

  /** Creates a node in the graph for the given hint. */
  public f s(V graph, Object hint) {
    return (f)graph.createNode();
  }

  /** Creates an edge in the graph for the given hint. */
  public l s(V graph, f source, f target, Object hint) {
    return (l)graph.createEdge(source, target);
  }
}
