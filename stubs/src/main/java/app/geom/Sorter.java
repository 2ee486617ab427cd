// Stand-in for the graph engine library: sorts the data of a cell list.
package app.geom;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.graph.CellList;

public final class Sorter {
  private Sorter() {
  }

  public static void sort(CellList list, Comparator comparator) {
    List data = list.toList();
    Collections.sort(data, comparator);
    list.setAll(data);
  }
}
