// Stand-in for the graph engine library: a graph that holds its nodes, its edges and its data lookups by key.
package W.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Graph {
  private final List nodes = new ArrayList();
  private final List edges = new ArrayList();
  private final Map lookups = new HashMap();

  public Element createNode() {
    Element node = new Element(this);
    nodes.add(node);
    return node;
  }

  public Connection createEdge(Element source, Element target) {
    Connection edge = new Connection(this, source, target);
    edges.add(edge);
    return edge;
  }

  public boolean contains(Entry entry) {
    return nodes.contains(entry) || edges.contains(entry);
  }

  public int edgeCount() {
    return edges.size();
  }

  public Connection firstEdge() {
    return edges.isEmpty() ? null : (Connection)edges.get(0);
  }

  public EdgeCursor edges() {
    return new EdgeCursor(new ArrayList(edges));
  }

  public DataLookup getDataLookup(Object key) {
    return (DataLookup)lookups.get(key);
  }

  public void setDataLookup(Object key, DataLookup lookup) {
    lookups.put(key, lookup);
  }
}
