// Stand-in for the graph engine library: an edge of a graph.
package W.v;

import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Node;

public class l implements Edge {
  private final V graph;
  private final f source;
  private final f target;

  l(V graph, f source, f target) {
    this.graph = graph;
    this.source = source;
    this.target = target;
  }

  public V getGraph() {
    return graph;
  }

  public Node source() {
    return source;
  }

  public Node target() {
    return target;
  }
}
