// Stand-in for the graph engine library: a cursor over nodes.
package W.v;

import java.util.List;

import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.base.NodeCursor;

public class C implements NodeCursor {
  private final List items;
  private int index;

  public C(List items) {
    this.items = items;
  }

  public boolean ok() {
    return index < items.size();
  }

  public void next() {
    index++;
  }

  public Node node() {
    return (Node)items.get(index);
  }
}
