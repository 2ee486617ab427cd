// Stand-in for the graph engine library: the marked nodes of a graph and their neighbours.
package layout.core.grouping;

import layout.graph.DataProvider;
import layout.graph.EdgeCursor;
import layout.graph.Graph;
import layout.graph.ItemList;
import layout.graph.Node;

public class Neighborhood {
  public static final Object MARK_KEY = "Neighborhood.MARK";

  private final DataProvider marks;

  public Neighborhood(Graph graph) {
    this.marks = graph.getProvider(MARK_KEY);
  }

  public static boolean isApplicable(Graph graph) {
    return graph.getProvider(MARK_KEY) != null;
  }

  public boolean isMarked(Node node) {
    return marks.getBool(node);
  }

  public ItemList info(Node node) {
    ItemList neighbours = new ItemList();
    for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
      neighbours.add(ec.edge().opposite(node));
    }
    return neighbours;
  }

  public void dispose() {
  }
}
