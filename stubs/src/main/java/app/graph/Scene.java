// Stand-in for the graph engine library: the graph a view shows, with the port that each edge end sits on.
package app.graph;

import java.util.HashMap;
import java.util.Map;

import W.graph.Connection;
import W.graph.Graph;

public class Scene extends Graph {
  private final Map sourcePorts = new HashMap();
  private final Map targetPorts = new HashMap();
  private final java.util.Set selected = new java.util.HashSet();

  private final Map shapes = new HashMap();
  private final Map realizers = new HashMap();

  public Shape getShape(app.model.Connection connection) {
    return (Shape)shapes.get(connection);
  }

  public W.y.RoutingFlags getRoutingFlags(app.model.Element element) {
    return (W.y.RoutingFlags)realizers.get(element);
  }

  private final app.model.Graph nodes = new app.model.Graph();

  /** Drops every node made with createNode(RoutingFlags). */
  public void reset() {
    realizers.clear();
  }

  /** A node drawn by the realizer. */
  public app.model.Element createNode(W.y.RoutingFlags realizer) {
    app.model.Element node = nodes.createNode();
    realizer.setElement(node);
    realizers.put(node, realizer);
    return node;
  }

  public W.y.RoutingFlags getFlags(app.model.Element node) {
    return getRoutingFlags(node);
  }

  void paint(java.awt.Graphics2D g) {
    for (java.util.Iterator i = realizers.values().iterator(); i.hasNext();) {
      ((W.y.RoutingFlags)i.next()).paint(g);
    }
  }

  java.awt.Rectangle getBounds() {
    java.awt.geom.Rectangle2D r = new java.awt.geom.Rectangle2D.Double(0, 0, -1, -1);
    for (java.util.Iterator i = realizers.values().iterator(); i.hasNext();) {
      ((W.y.RoutingFlags)i.next()).addBoundsTo(r);
    }
    return r.getBounds();
  }

  private final java.util.List snapshots = new java.util.ArrayList();

  void addSnapshot(Snapshot snapshot) {
    snapshots.add(snapshot);
  }

  void removeSnapshot(Snapshot snapshot) {
    snapshots.remove(snapshot);
  }

  public void setSelected(W.graph.Element node, boolean on) {
    if (on) {
      selected.add(node);
    }
    else {
      selected.remove(node);
    }
  }

  public boolean isSelected(W.graph.Element node) {
    return selected.contains(node);
  }

  public void setPort(Connection edge, boolean source, NodePort port) {
    (source ? sourcePorts : targetPorts).put(edge, port);
  }

  NodePort getPort(Connection edge, boolean source) {
    return (NodePort)(source ? sourcePorts : targetPorts).get(edge);
  }
}
