// Stand-in for the graph engine library: the view that mouse handlers work for: conversions between view and world coordinates.
package app.graph;

class HitOwner {
  private final Route view;

  HitOwner(Route view) {
    this.view = view;
  }

  double viewToWorldX(int x) {
    return x / view.getZoom() + view.getCenter().getX();
  }

  double viewToWorldY(int y) {
    return y / view.getZoom() + view.getCenter().getY();
  }

  double localX(int x) {
    return viewToWorldX(x);
  }

  double localY(int y) {
    return viewToWorldY(y);
  }
}
