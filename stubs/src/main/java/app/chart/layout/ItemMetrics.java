// Stand-in for the graph engine library: the box an element takes with its labels.
package app.chart.layout;

import java.awt.geom.Rectangle2D;

class ItemMetrics {
  final Rectangle2D bounds;

  ItemMetrics(Rectangle2D bounds) {
    this.bounds = bounds;
  }
}
