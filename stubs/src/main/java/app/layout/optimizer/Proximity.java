// Stand-in for the graph engine library: how near two shapes are.
package app.layout.optimizer;

import app.geom.OrientedRect;

final class Proximity {
  private Proximity() {
  }

  static double between(OrientedRect a, OrientedRect b) {
    return Distance.gap(a.toArea().getBounds2D(), b.toArea().getBounds2D());
  }
}
