// Stand-in for the graph engine library: a copy factory: copies nodes and edges into a target graph.
package W.W;

import java.util.Map;

import W.v.V;
import W.v.f;
import W.v.l;

public class sq {
  /** Copies a node into the target graph. */
  public f s(V target, f original) {
    return (f)target.createNode();
  }

  /** Copies an edge into the target graph, between the given new ends. */
  public l s(V target, f source, f targetNode, l original) {
    return (l)target.createEdge(source, targetNode);
  }

  /** Creates an empty graph. */
  public V s() {
    return new V();
  }

  /** Before the data of a graph is copied. */
  public void s(V source, V target) {
  }

  /** After the data of a graph is copied, with the maps from original to copy. */
  public void s(V source, V target, Map nodeMap, Map edgeMap) {
  }
}
