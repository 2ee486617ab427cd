// Stand-in for the graph engine library: a node of a graph.
package W.v;

import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;

public class f implements Node {
  private final V graph;

  f(V graph) {
    this.graph = graph;
  }

  public Graph getGraph() {
    return graph;
  }
}
