// Stand-in for the graph engine library: graph algorithms: connected components.
package app.algo;

import java.util.ArrayDeque;
import java.util.Deque;

import layout.graph.EdgeCursor;
import layout.graph.Graph;
import layout.graph.Node;
import layout.graph.NodeCursor;
import layout.graph.NodeMap;

public final class Components {
  private Components() {
  }

  /** Numbers the connected components from 0, writes each node's number into the map and answers how many there are. */
  public static int connectedComponents(Graph graph, NodeMap component) {
    java.util.Set seen = new java.util.HashSet();
    int count = 0;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (!seen.add(nc.node())) {
        continue;
      }
      Deque todo = new ArrayDeque();
      todo.push(nc.node());
      while (!todo.isEmpty()) {
        Node n = (Node)todo.pop();
        component.setInt(n, count);
        for (EdgeCursor ec = n.edges(); ec.ok(); ec.next()) {
          Node m = ec.edge().opposite(n);
          if (seen.add(m)) {
            todo.push(m);
          }
        }
      }
      count++;
    }
    return count;
  }
}
