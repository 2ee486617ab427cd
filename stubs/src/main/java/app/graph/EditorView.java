// Stand-in for the graph engine library: a view that edits a graph: its visible area, the last mouse position and hit tests.
package app.graph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import W.y.GraphView;

class EditorView extends GraphView {
  private final ViewGraph graph;
  private final Rectangle2D visibleRect;
  private final Point2D lastPosition = new Point2D.Double();

  EditorView(ViewGraph graph, Rectangle2D visibleRect) {
    super(new GraphView.Settings(0, 0));
    this.graph = graph;
    this.visibleRect = visibleRect;
  }

  Rectangle2D getVisibleRect() {
    return visibleRect;
  }

  Point2D getLastPosition() {
    return lastPosition;
  }

  HitInfo hitTest(double x, double y, int mask, boolean firstOnly) {
    return new HitInfo(graph, null, x, y, firstOnly);
  }
}
