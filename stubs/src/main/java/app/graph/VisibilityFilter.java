// Stand-in for the graph engine library: accepts the items of a scene that are visible.
package app.graph;

import app.util.FilterIterator;

class VisibilityFilter implements FilterIterator.Filter {
  private final Scene scene;

  VisibilityFilter(Scene scene, boolean nodes, boolean edges, boolean labels, boolean ports) {
    this.scene = scene;
  }

  public boolean accept(Object item) {
    return !(item instanceof Node2) || ((Node2)item).isVisible();
  }
}
