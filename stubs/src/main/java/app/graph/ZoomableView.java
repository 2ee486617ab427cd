// Stand-in for the graph engine library: a view that zooms.
package app.graph;

interface ZoomableView {
  double getZoom();

  void setZoom(double zoom);
}
