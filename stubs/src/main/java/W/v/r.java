// Stand-in for the graph engine library: a cursor over edges.
package W.v;

import java.util.List;

import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.EdgeCursor;

public class r implements EdgeCursor {
  private final List items;
  private int index;

  public r(List items) {
    this.items = items;
  }

  public boolean ok() {
    return index < items.size();
  }

  public void next() {
    index++;
  }

  public Edge edge() {
    return (Edge)items.get(index);
  }
}
