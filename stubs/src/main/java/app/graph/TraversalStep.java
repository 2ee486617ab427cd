// Stand-in for the graph engine library: a step of a group traversal; hasNextItem answers whether it is done.
package app.graph;

interface TraversalStep {
  boolean hasNextItem();
}
