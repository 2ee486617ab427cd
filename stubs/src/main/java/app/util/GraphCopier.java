// Stand-in for the graph engine library: copies a graph through a copy factory: the nodes with their group membership, then the edges, then the node remapping.
package app.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.model.Connection;
import app.model.Element;
import app.model.Graph;
import app.model.Layer;
import app.model.Node;
import app.model.NodeCursor;

public class GraphCopier {
  private final CopyFactory factory;

  public GraphCopier(CopyFactory factory) {
    this.factory = factory;
  }

  public Graph copy(Graph graph) {
    Graph copy = factory.createGraph();
    prepare(graph, copy);
    factory.preCopy(graph, copy);
    Map nodeMap = new HashMap();
    Map inverseNodeMap = new HashMap();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node copied = (Node)duplicateElement(copy, nc.node());
      nodeMap.put(nc.node(), copied);
      inverseNodeMap.put(copied, nc.node());
      copyGroupMembership(nc.node(), copied);
    }
    Map edgeMap = new HashMap();
    for (Iterator i = graph.edgeList().iterator(); i.hasNext();) {
      Connection e = (Connection)i.next();
      edgeMap.put(e, duplicateConnection(copy, (Element)nodeMap.get(e.source()), (Element)nodeMap.get(e.target()), e));
    }
    remapNodes(graph, copy, nodeMap, inverseNodeMap);
    factory.postCopy(graph, copy, nodeMap, edgeMap);
    return copy;
  }

  protected void prepare(Graph graph, Graph copy) {
  }

  public void remapNodes(Graph graph, Graph copy, Map nodeMap, Map inverseNodeMap) {
  }

  protected void copyGroupMembership(Node source, Node target) {
  }

  protected void copyLayer(Layer source, Layer target) {
  }

  public Element duplicateElement(Graph target, Element original) {
    return factory.copyElement(target, original);
  }

  public Connection duplicateConnection(Graph target, Element source, Element targetNode, Connection original) {
    return factory.copyConnection(target, source, targetNode, original);
  }
}
