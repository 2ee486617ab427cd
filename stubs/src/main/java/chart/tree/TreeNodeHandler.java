// Stand-in for the graph engine library: handles tree nodes of a realizer.
package chart.tree;

import W.y.HandlerRegistry;

class TreeNodeHandler {
  final HandlerRegistry registry;

  TreeNodeHandler(HandlerRegistry registry) {
    this.registry = registry;
  }
}
