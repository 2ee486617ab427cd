// Stand-in for the graph engine library: a straight segment between two points.
package chart.layout;

import W.geom.Direction;

class Segment {
  private final Direction start;
  private final Direction end;

  Segment(Direction start, Direction end) {
    this.start = start;
    this.end = end;
  }

  Direction getStart() {
    return start;
  }

  Direction getEnd() {
    return end;
  }

  double getStartX() {
    return start.getX();
  }

  double getEndX() {
    return end.getX();
  }
}
