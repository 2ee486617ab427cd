// Stand-in for the graph engine library: a segment between two points.
package app.geom;

import W.geom.Direction;

public class Segment {
  private final Direction start;
  private final Direction end;

  public Segment(Direction start, Direction end) {
    this.start = start;
    this.end = end;
  }

  public Direction getStart() {
    return start;
  }

  public Direction getEnd() {
    return end;
  }
}
