// Stand-in for the graph engine library: the reference point that offsets are taken from.
package app.graph;

import W.geom.Direction;

class OffsetContext {
  private final Direction reference;

  OffsetContext(Direction reference) {
    this.reference = reference;
  }

  Direction getReference() {
    return reference;
  }
}
