// Stand-in for the graph engine library: snaps dragged points to a grid.
package app.graph;

import java.util.Collection;
import java.util.List;

import W.geom.Direction;
import app.geom.Rect;

class Snapper {
  private Route view;
  private double grid = 10;
  private final Drawable indicator = new DropGuide().createDrawable();

  Drawable getIndicator() {
    return indicator;
  }

  void setView(Route view) {
    this.view = view;
  }

  void start(Direction point, List nodes, List edges, Collection fixed, Rect bounds) {
  }

  Direction snap(Direction p) {
    return new Direction(Math.rint(p.x / grid) * grid, Math.rint(p.y / grid) * grid);
  }

  void stop() {
  }
}
