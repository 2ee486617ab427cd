// Stand-in for the graph engine library: an iterator over nodes.
package layout.graph;

import java.util.List;

public class NodeIterator {
  private final List items;
  private int index;

  NodeIterator(List items) {
    this.items = items;
  }

  public boolean hasNext() {
    return index < items.size();
  }

  public void advance() {
    index++;
  }

  public Element next() {
    return (Element)items.get(index);
  }

  List items() {
    return items;
  }
}
