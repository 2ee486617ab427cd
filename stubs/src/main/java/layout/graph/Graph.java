// Stand-in for the graph engine library: a graph that holds its nodes, its edges and its data maps by key.
package layout.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Graph {
  final List nodes = new ArrayList();
  final List edges = new ArrayList();
  private final Map maps = new HashMap();

  public Node createNode() {
    Node node = new Node(this, nodes.size());
    nodes.add(node);
    return node;
  }

  public Connection createEdge(Node source, Node target) {
    Connection edge = new Connection(source, target);
    edges.add(edge);
    source.edges.add(edge);
    if (target != source) {
      target.edges.add(edge);
    }
    return edge;
  }

  public Connection createEdge(Element source, Element target) {
    return createEdge((Node)source, (Node)target);
  }

  public int nodeCount() {
    return nodes.size();
  }

  public int edgeCount() {
    return edges.size();
  }

  public Node[] nodeArray() {
    return (Node[])nodes.toArray(new Node[nodes.size()]);
  }

  public NodeCursor nodes() {
    return new NodeCursor(nodes);
  }

  public EdgeCursor edges() {
    return new EdgeCursor(edges);
  }

  public NodeIterator nodeIterator() {
    return new NodeIterator(nodes);
  }

  public ConnectionIterator connectionIterator() {
    return new ConnectionIterator(edges);
  }

  public NodeMap createNodeMap() {
    return new NodeMap();
  }

  public EdgeIntMap edgeIntMap() {
    return new EdgeIntMap();
  }

  public EdgeMap createEdgeMap() {
    return new EdgeMap();
  }

  public void disposeNodeMap(NodeMap map) {
    disposeMap(map);
  }

  /** Removes the node and its edges. */
  public void removeNode(Element element) {
    Node node = (Node)element;
    for (int i = edges.size() - 1; i >= 0; i--) {
      Connection e = (Connection)edges.get(i);
      if (e.source() == node || e.target() == node) {
        edges.remove(i);
        e.source().edges.remove(e);
        e.target().edges.remove(e);
      }
    }
    nodes.remove(node);
    renumber();
  }

  /** Gives the nodes their positions as indices again. */
  private void renumber() {
    for (int i = 0; i < nodes.size(); i++) {
      ((Node)nodes.get(i)).index = i;
    }
  }

  public void clear() {
    nodes.clear();
    edges.clear();
  }

  public ElementMap createMap() {
    return new ElementMap();
  }

  public void disposeMap(DataProvider map) {
    if (map instanceof PropertyMap) {
      ((PropertyMap)map).clear();
    }
  }

  public void removeMap(DataProvider map) {
    disposeMap(map);
  }

  public void hide(Node node) {
    nodes.remove(node);
    renumber();
  }

  public void unhide(Node node) {
    nodes.add(node);
    renumber();
  }

  public void dispose() {
    nodes.clear();
    edges.clear();
    maps.clear();
  }

  public DataMap get(Object key) {
    return (DataMap)maps.get(key);
  }

  public DataProvider getProvider(Object key) {
    return (DataProvider)maps.get(key);
  }

  public void set(Object key, DataProvider map) {
    maps.put(key, map);
  }

  public void remove(Object key) {
    maps.remove(key);
  }
}
