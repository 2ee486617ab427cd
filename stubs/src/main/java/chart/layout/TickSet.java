// Stand-in for the graph engine library: the ticks of a node.
package chart.layout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TickSet {
  static final Object MARKERS_KEY = "TickSet.MARKERS";

  private final List entries = new ArrayList();

  public void add(TickMarker marker, int count) {
    entries.add(new MarkerEntry(marker, count));
  }

  public Iterator markers() {
    return entries.iterator();
  }

  public int size() {
    return entries.size();
  }
}
