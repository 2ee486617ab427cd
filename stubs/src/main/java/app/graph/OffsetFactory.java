// Stand-in for the graph engine library: makes offsets.
package app.graph;

import W.geom.Direction;

abstract class OffsetFactory {
  final double sourceX;
  final Offset bloater;
  final boolean preferBends;
  final double xOffset;
  final Object owner;

  OffsetFactory(double sourceX, Offset bloater, boolean preferBends, double xOffset, Object owner) {
    this.sourceX = sourceX;
    this.bloater = bloater;
    this.preferBends = preferBends;
    this.xOffset = xOffset;
    this.owner = owner;
  }

  public abstract Offset createOffset(OffsetContext info, Direction point);
}
