// Stand-in for the graph engine library: animates the view.
package app.graph;

class ZoomAnimator {
  final Route view;

  ZoomAnimator(Route view) {
    this.view = view;
  }
}
