// Stand-in for the graph engine library: a segment of a path, from one point to another.
package layout.core;

import W.geom.Direction;

class Segment {
  private final Direction start;
  private final Direction end;

  Segment(Direction start, Direction end) {
    this.start = start;
    this.end = end;
  }

  static Segment endOf(Segment s) {
    return s;
  }

  Direction point(int which) {
    return which == 0 ? start : end;
  }
}
