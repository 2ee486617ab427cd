/*
 * CoordinateTarget adapter that writes x and y into the current RoutingFlags. setFlags redirects
 * later writes, and flags must not be null when setX or setY is called.
 */
package app.graph;

import W.y.RoutingFlags;

final class ViewportHolder implements app.util.CoordinateTarget {

  private RoutingFlags flags;

  public ViewportHolder(RoutingFlags flags) {
    this.flags = flags;
  }

  public void setX(double v) {
    flags.setX(v);
  }

  public void setY(double v) {
    flags.setY(v);
  }

  public RoutingFlags getFlags() {
    return flags;
  }

  public void setFlags(RoutingFlags flags) {
    this.flags = flags;
  }
}
