/*
 * Tests two grid forces driven by a Router of column and row lines, then a group stage and a node
 * spreader run in turn over one LayoutData. The force test flags SimNodes for a column, a row,
 * both or neither, and reads what each force adds to a fresh ForceVector. The group test checks
 * the fixation, weights and Grid regions the stage leaves behind, and then the positions the
 * spreader rescales.
 */
package layout.organic.force;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import layout.core.LayoutGraph;
import layout.core.tree.TreeKeys;
import layout.graph.Connection;
import layout.graph.Node;
import layout.graph.NodeMap;

import org.junit.jupiter.api.Test;

class ForceStagesTest {

  /**
   * Builds a bare simulation node; as the cases below show, the column flag lets a force act on x
   * and the row flag on y.
   */
  private static SimNode node(double x, double y, boolean column, boolean row) {
    SimNode n = new SimNode();
    n.setX(x);
    n.setY(y);
    n.setColumn(column);
    n.setRow(row);
    return n;
  }

  @Test
  void gridForcesPullAndPushTowardsTheNeighbouringLines() {
    // Lines sit at 0, 100 and 200 on both axes, so a node at 90 or 110 lies near the middle line.
    Router router = new Router(new double[] {0, 100, 200}, new double[] {0, 100, 200});
    LayoutContext context = new LayoutContext(new LayoutGraph());

    ForceVector attraction = new ForceVector();
    new AttractionForce(router).applyForce(node(90, 0, true, false), context, attraction);
    // Worked value: (12100 - 8100) / 90000 = 0.0444, a push towards larger x. Y stays zero because
    // the node is bound to a column only.
    assertEquals((110.0 * 110 - 90.0 * 90) / (300 * 300), attraction.getX(), 1e-9);
    assertEquals(0.0, attraction.getY());

    ForceVector repulsion = new ForceVector();
    new RepulsionForce(router).applyForce(node(0, 110, false, true), context, repulsion);
    // Worked value: 0.7513 - 1.3717 = -0.620 for a node at y 110, so the repulsion points towards
    // smaller y.
    assertEquals(Math.pow(100 / 110.0, 3) - Math.pow(100 / 90.0, 3), repulsion.getY(), 1e-9);

    // a node bound to both a column and a row gets both forces
    ForceVector both = new ForceVector();
    new RepulsionForce(router).applyForce(node(90, 110, true, true), context, both);
    assertEquals(repulsion.getY(), both.getY(), 1e-9);
    both = new ForceVector();
    new AttractionForce(router).applyForce(node(90, 110, true, true), context, both);
    assertEquals(attraction.getX(), both.getX(), 1e-9);
    // Y 110 mirrors x 90 about the middle line at 100, so the attraction on y is the x value
    // negated.
    assertEquals(-attraction.getX(), both.getY(), 1e-9);

    ForceVector free = new ForceVector();
    // With neither flag set, no force is added on either axis.
    new AttractionForce(router).applyForce(node(90, 90, false, false), context, free);
    assertEquals(0.0, free.getX());
    assertEquals(0.0, free.getY());
  }

  @Test
  void groupStageBoundsMembersAndSpreaderScalesTheRestIntoTheEllipse() {
    LayoutGraph graph = new LayoutGraph();
    Node group = graph.createNode();
    Node a = graph.createNode();
    Node b = graph.createNode();
    Node outside = graph.createNode();
    // The group box spans 10 to 210 on both axes and holds a and b. The node named outside lies at
    // x 400, beyond that box.
    graph.setBox(group, 10, 10, 200, 200);
    graph.setBox(a, 20, 20, 20, 20);
    graph.setBox(b, 100, 100, 20, 20);
    graph.setBox(outside, 400, 0, 20, 20);
    Connection edge = graph.createEdge(a, outside);
    NodeMap parents = graph.createNodeMap();
    parents.set(a, group);
    parents.set(b, group);
    // The stage learns about group membership only through this node map stored under GROUP_KEY.
    graph.set(TreeKeys.GROUP_KEY, parents);

    LayoutHost host = new LayoutHost();
    LayoutData data = new LayoutData(graph);
    LayoutContext context = new LayoutContext(graph);
    new GroupLayoutStage(host).layout(context, data);

    assertTrue(data.get(group).isFixed());
    assertEquals(1.0, data.get(group).getWeight());
    // Worked value: sqrt(20000) * 0.3 = 141.42 * 0.3 = 42.43 for the edge from member a to the
    // outside node.
    assertEquals(Math.sqrt(2 * 100 * 100) * 0.3, data.get(edge).getWeight(), 1e-9);
    Grid grid = (Grid)host.getParts().get(0);
    Region inner = (Region)((List)grid.regions.get(a)).get(0);
    assertEquals(Region.TYPE_REGION, inner.getType());
    // The region for member a starts at x 15, five inside the group's left edge at 10. The
    // non-member gets a side region instead.
    assertEquals(15.0, inner.shape.getBounds2D().getX());
    Region side = (Region)((List)grid.regions.get(outside)).get(0);
    assertEquals(Region.TYPE_SIDE, side.getType());

    // The spreader scales by one factor below 1: outside and b share it. The group, which the
    // stage fixed, keeps its x of 10.
    new NodeSpreader(0, 0, 300, 300).layout(context, data);
    double scale = data.get(outside).getX() / 400;
    assertTrue(scale > 0 && scale < 1);
    assertEquals(100 * scale, data.get(b).getX(), 1e-9);
    assertEquals(10.0, data.get(group).getX());

    LayoutGraph flat = new LayoutGraph();
    flat.createNode();
    LayoutHost idle = new LayoutHost();
    // A graph with no GROUP_KEY map leaves the host without parts.
    new GroupLayoutStage(idle).layout(new LayoutContext(flat), new LayoutData(flat));
    assertTrue(idle.getParts().isEmpty());
  }
}
