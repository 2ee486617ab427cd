// Stand-in for the graph engine library: a cursor over segments.
package app.geom;

import java.util.List;

public class SegmentCursor {
  private final List items;
  private int index;

  public SegmentCursor(List items) {
    this.items = items;
  }

  public boolean ok() {
    return index < items.size();
  }

  public void next() {
    index++;
  }

  public Segment segment() {
    return (Segment)items.get(index);
  }
}
