// Stand-in for the graph engine library: a list of nodes.
package layout.graph;

import java.util.ArrayList;
import java.util.List;

public class ItemList {
  private final List items = new ArrayList();

  public ItemList() {
  }

  public ItemList(NodeIterator iterator) {
    items.addAll(iterator.items());
  }

  public void add(Object item) {
    items.add(item);
  }

  public int size() {
    return items.size();
  }

  public Node[] toArray() {
    return (Node[])items.toArray(new Node[items.size()]);
  }

  public NodeCursor cursor() {
    return new NodeCursor(items);
  }

  public NodeCursor nodes() {
    return cursor();
  }

  public List items() {
    return items;
  }
}
