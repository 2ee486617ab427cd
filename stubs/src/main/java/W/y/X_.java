// Stand-in for the graph engine library: the bend part of a routing configuration, attached to a routing key.
package W.y;

import app.graph.RoutingKey;

public interface X_ {
  void attachTo(RoutingKey key);
}
