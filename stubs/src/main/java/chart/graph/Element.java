// Stand-in for the graph engine library: a node of a graph, with its incoming and outgoing connections in order.
package chart.graph;

import java.util.ArrayList;
import java.util.List;

public class Element {
  final List in = new ArrayList();
  final List out = new ArrayList();

  public Connection firstInConnection() {
    return in.isEmpty() ? null : (Connection)in.get(0);
  }

  public Connection firstOutConnection() {
    return out.isEmpty() ? null : (Connection)out.get(0);
  }
}
