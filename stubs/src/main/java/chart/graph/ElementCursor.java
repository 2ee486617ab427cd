// Stand-in for the graph engine library: a cursor over nodes.
package chart.graph;

import java.util.List;

public class ElementCursor {
  private final List items;
  private int index;

  public ElementCursor(List items) {
    this.items = items;
  }

  public boolean ok() {
    return index < items.size();
  }

  public Element element() {
    return (Element)items.get(index);
  }

  public void next() {
    index++;
  }
}
