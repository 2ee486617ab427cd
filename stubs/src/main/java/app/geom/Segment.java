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

  public double getStartX() {
    return start.x;
  }

  public double getEndX() {
    return end.x;
  }

  /** The segment at the end of a path of segments: here the segment itself. */
  public static Segment endOf(Segment s) {
    return s;
  }

  /** The start for 0, else the end. */
  public Direction point(int which) {
    return which == 0 ? start : end;
  }
}
