// Stand-in for the graph engine library: the tick layouter: minimum distance of ticks and the grid they may snap to.
package chart.layout;

import java.awt.geom.Point2D;

class TickLayouter {
  static class Settings {
    private final Point2D gridOrigin = new Point2D.Double();

    Point2D getGridOrigin() {
      return gridOrigin;
    }
  }

  /** Top, right, bottom, left: the order of TickGeometry.sides. */
  private static final int[] SIDE_FLAGS = {1, 2, 4, 8};

  private final Settings settings = new Settings();
  private final double minDistance;
  private final double gridSpacing;

  TickLayouter(double minDistance, double gridSpacing) {
    this.minDistance = minDistance;
    this.gridSpacing = gridSpacing;
  }

  static int[] sideFlags() {
    return SIDE_FLAGS;
  }

  static Settings settingsOf(TickLayouter layouter) {
    return layouter.settings;
  }

  double getMinDistance() {
    return minDistance;
  }

  boolean isGridEnabled() {
    return gridSpacing > 0;
  }

  double getGridSpacing() {
    return gridSpacing;
  }
}
