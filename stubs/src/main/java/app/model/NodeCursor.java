// Stand-in for the graph engine library: a cursor over nodes, forwards and backwards.
package app.model;

import java.util.List;

public class NodeCursor implements Cursor {
  private final List items;
  private int index;

  public NodeCursor(List items) {
    this.items = items;
  }

  public boolean ok() {
    return index >= 0 && index < items.size();
  }

  public Object current() {
    return items.get(index);
  }

  public Node node() {
    return (Node)items.get(index);
  }

  public void next() {
    index++;
  }

  public void prev() {
    index--;
  }

  public void toLast() {
    index = items.size() - 1;
  }
}
