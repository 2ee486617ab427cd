// Stand-in for the graph engine library: a graph that holds its nodes, its edges and its data providers by key.
package app.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import layout.graph.DataProvider;

public class Graph {
  final List nodes = new ArrayList();
  final List edges = new ArrayList();
  private final Map providers = new HashMap();

  public Node createNode() {
    Node node = new Node(nodes.size());
    nodes.add(node);
    return node;
  }

  public Connection createEdge(Node source, Node target) {
    Connection edge = new Connection(edges.size(), source, target);
    edges.add(edge);
    return edge;
  }

  public int nodeCount() {
    return nodes.size();
  }

  public NodeCursor nodes() {
    return new NodeCursor(new ArrayList(nodes));
  }

  public NodeCursor nodeCursor() {
    return nodes();
  }

  public List edgeList() {
    return new ArrayList(edges);
  }

  public DataProvider getDataProvider(Object key) {
    return (DataProvider)providers.get(key);
  }

  public void setDataProvider(Object key, DataProvider provider) {
    providers.put(key, provider);
  }
}
