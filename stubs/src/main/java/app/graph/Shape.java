// Stand-in for the graph engine library: the drawn path of a connection: its end points, segments and shape segments.
package app.graph;

import java.util.ArrayList;
import java.util.List;

public class Shape {
  private final Object start;
  private final Object end;
  private final List segments = new ArrayList();
  private final List shapeSegments = new ArrayList();

  public Shape(Object start, Object end) {
    this.start = start;
    this.end = end;
  }

  public Object getStart() {
    return start;
  }

  public Object getEnd() {
    return end;
  }

  SegmentCursor segmentCursor() {
    return new SegmentCursor(segments);
  }

  public int shapeSegmentCount() {
    return shapeSegments.size();
  }

  public Object getShapeSegment(int i) {
    return shapeSegments.get(i);
  }
}
