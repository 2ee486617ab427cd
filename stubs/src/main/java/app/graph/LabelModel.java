// Stand-in for the graph engine library: the model of labels that sit on a node: the parameter names the node.
package app.graph;

import W.y.RoutingFlags;

public class LabelModel {
  static Node2 findNode(RoutingFlags owner, Object parameter) {
    return parameter instanceof Node2 ? (Node2)parameter : null;
  }
}
