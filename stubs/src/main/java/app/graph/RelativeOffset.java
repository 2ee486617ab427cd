// Stand-in for the graph engine library: an offset from a reference point.
package app.graph;

class RelativeOffset extends Offset {
  final OffsetFactory factory;
  final double dx;
  final double dy;

  RelativeOffset(OffsetFactory factory, double dx, double dy) {
    this.factory = factory;
    this.dx = dx;
    this.dy = dy;
  }
}
