// Stand-in for the graph engine library: a traversal of the groups of a graph, from a start node.
package app.graph;

import java.util.ArrayList;
import java.util.List;

import app.graph.grouping.GroupManager;
import app.model.Node;

class GroupTraversal {
  final GroupManager groupManager;
  private final Node start;
  final List items = new ArrayList();
  final List pending = new ArrayList();

  GroupTraversal(GroupManager groupManager, Node start) {
    this.groupManager = groupManager;
    this.start = start;
  }

  static Node getStartNode(GroupTraversal t) {
    return t.start;
  }
}
