// Stand-in for the graph engine library: a layout core that leaves the graph as it is.
package layout.core;

import layout.base.LayoutCore;
import layout.graph.Graph;

public class DefaultLayoutCore implements LayoutCore {
  public void layout(Graph graph) {
  }
}
