// Stand-in for the graph engine library: a cursor over the segments of a shape, forwards and backwards.
package app.graph;

import java.util.List;

class SegmentCursor {
  private final List items;
  private int index;

  SegmentCursor(List items) {
    this.items = items;
  }

  boolean ok() {
    return index >= 0 && index < items.size();
  }

  Object current() {
    return items.get(index);
  }

  void next() {
    index++;
  }

  void prev() {
    index--;
  }

  void toLast() {
    index = items.size() - 1;
  }
}
