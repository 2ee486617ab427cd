// Stand-in for the graph engine library: a graph that holds its nodes and edges.
package W.v;

import java.util.ArrayList;
import java.util.List;

import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.EdgeCursor;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.base.NodeCursor;

public class V implements Graph {
  final List nodes = new ArrayList();
  final List edges = new ArrayList();

  public Node createNode() {
    f node = new f(this);
    nodes.add(node);
    return node;
  }

  public Edge createEdge(Node source, Node target) {
    l edge = new l(this, (f)source, (f)target);
    edges.add(edge);
    return edge;
  }

  public boolean contains(Object element) {
    return nodes.contains(element) || edges.contains(element);
  }

  public void removeNode(f node) {
    for (int i = edges.size() - 1; i >= 0; i--) {
      l e = (l)edges.get(i);
      if (e.source() == node || e.target() == node) {
        edges.remove(i);
      }
    }
    nodes.remove(node);
  }

  public void removeEdge(l edge) {
    edges.remove(edge);
  }

  public int nodeCount() {
    return nodes.size();
  }

  public int edgeCount() {
    return edges.size();
  }

  public NodeCursor nodes() {
    return new C(new ArrayList(nodes));
  }

  public EdgeCursor edges() {
    return new r(new ArrayList(edges));
  }
}
