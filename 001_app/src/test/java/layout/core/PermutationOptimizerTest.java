/*
 * Checks that PermutationOptimizer swaps the index values held by NodeInfo objects so that
 * connected nodes get closer indices. It keeps a full permutation and leaves fixed values in their
 * order. A local cost function measures the result.
 */
package layout.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import layout.graph.Connection;
import layout.graph.EdgeCursor;
import layout.graph.Graph;
import layout.graph.Node;
import layout.graph.NodeMap;

import org.junit.jupiter.api.Test;

class PermutationOptimizerTest {

  /**
   * Sums the squared index gap of each edge whose two ends both have a value. Before optimizing,
   * the edges 0 to 3 give 3 times 9 and the edge 1 to 2 gives 1, for a total of 28.
   */
  private static double cost(Graph h, NodeMap w) {
    double cost = 0;
    for (EdgeCursor ec = h.edges(); ec.ok(); ec.next()) {
      Connection e = ec.edge();
      NodeInfo a = (NodeInfo)w.get(e.source());
      NodeInfo b = (NodeInfo)w.get(e.target());
      if (a != null && b != null) {
        cost += Math.pow(a.getIndex() - b.getIndex(), 2);
      }
    }
    return cost;
  }

  @Test
  void optimizeLowersTheCostOfTheOrdering() {
    Graph h = new Graph();
    NodeMap w = h.createNodeMap();
    NodeInfo[] values = new NodeInfo[4];
    Node[] nodes = new Node[4];
    for (int i = 0; i < 4; i++) {
      values[i] = new NodeInfo(true, i);
      nodes[i] = h.createNode();
      w.set(nodes[i], values[i]);
    }
    // values 0 and 3 are tied by three edges, 1 and 2 by one
    for (int i = 0; i < 3; i++) {
      h.createEdge(nodes[0], nodes[3]);
    }
    h.createEdge(nodes[1], nodes[2]);
    // a node without a value takes no part
    h.createEdge(nodes[0], h.createNode());
    double before = cost(h, w);

    PermutationOptimizer.optimize(h, w);

    assertTrue(cost(h, w) < before);
    // The heavily tied pair ends up adjacent, and the slot check confirms that indices 0 to 3 are
    // each used once.
    assertEquals(1, Math.abs(values[0].getIndex() - values[3].getIndex()));
    boolean[] slots = new boolean[4];
    for (int i = 0; i < 4; i++) {
      slots[values[i].getIndex()] = true;
    }
    assertTrue(slots[0] && slots[1] && slots[2] && slots[3]);

    // A null graph leaves every index where the first run put it.
    PermutationOptimizer.optimize(null, w);
    assertEquals(1, Math.abs(values[0].getIndex() - values[3].getIndex()));
  }

  @Test
  void sharedNeighboursPullValuesTogetherAndFixedValuesKeepTheirOrder() {
    Graph h = new Graph();
    NodeMap w = h.createNodeMap();
    NodeInfo a = new NodeInfo(true, 0);
    NodeInfo b = new NodeInfo(true, 1);
    NodeInfo d = new NodeInfo(true, 2);
    NodeInfo x = new NodeInfo(false, 0);
    NodeInfo y = new NodeInfo(false, 1);
    NodeInfo[] values = {a, b, d, x, y};
    Node[] nodes = new Node[values.length];
    for (int i = 0; i < values.length; i++) {
      nodes[i] = h.createNode();
      w.set(nodes[i], values[i]);
    }
    // a marked node without a value: its neighbours a and d share it
    Node marked = h.createNode();
    h.createEdge(marked, nodes[0]);
    h.createEdge(marked, nodes[2]);
    NodeMap marks = h.createNodeMap();
    marks.set(marked, true);
    h.set(layout.core.grouping.Neighborhood.MARK_KEY, marks);
    // y draws b towards itself; x and y are never swapped with each other
    for (int i = 0; i < 3; i++) {
      h.createEdge(nodes[4], nodes[1]);
    }

    // Runs 5 iterations of the TYPE_SECOND strategy.
    PermutationOptimizer.optimizeIterations(h, w, 5, PermutationOptimizer.TYPE_SECOND);

    assertEquals(1, Math.abs(a.getIndex() - d.getIndex()));
    assertEquals(1, Math.abs(b.getIndex() - y.getIndex()));
    // x and y were built with false and keep their relative order.
    assertTrue(x.getIndex() < y.getIndex());
  }
}
