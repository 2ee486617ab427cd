// Stand-in for the graph engine library: a linked list of cells.
package app.graph;

import java.util.ArrayList;
import java.util.List;

public class CellList {
  private ListCell first;
  private ListCell last;
  private int size;

  public ListCell add(Object data) {
    ListCell cell = new ListCell(data);
    if (last == null) {
      first = cell;
    }
    else {
      last.next = cell;
      cell.prev = last;
    }
    last = cell;
    size++;
    return cell;
  }

  public ListCell firstCell() {
    return first;
  }

  public void removeCell(ListCell cell) {
    if (cell.prev == null) {
      first = cell.next;
    }
    else {
      cell.prev.next = cell.next;
    }
    if (cell.next == null) {
      last = cell.prev;
    }
    else {
      cell.next.prev = cell.prev;
    }
    size--;
  }

  public int size() {
    return size;
  }

  public ListCursor cursor() {
    return new ListCursor(first);
  }

  public List toList() {
    List result = new ArrayList();
    for (ListCell c = first; c != null; c = c.next) {
      result.add(c.data);
    }
    return result;
  }

  /** Replaces the data with the given, in order. */
  public void setAll(List data) {
    first = null;
    last = null;
    size = 0;
    for (int i = 0; i < data.size(); i++) {
      add(data.get(i));
    }
  }
}
