// Stand-in for the graph engine library: the group tree of a graph.
package chart.tree;

import W.model.Element;

class GroupTree {
  static boolean strict;

  boolean isGroupNode(Element element) {
    return false;
  }
}
