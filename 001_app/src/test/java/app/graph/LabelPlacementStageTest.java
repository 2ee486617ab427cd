/*
 * Runs the stage that PortPlacementLayouter wraps around a core layout and checks where edge ends
 * land afterwards. The core layout puts every edge end on a node centre. The stage then moves ends
 * onto port offsets for edges that the PortKeys lookups enable and that EDGE_MAP_KEY maps to scene
 * edges with ports. Both constructor flags are tried, and so is a graph with no edge map.
 */
package app.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import W.geom.Direction;
import W.graph.Connection;
import W.graph.DataLookup;
import W.graph.Element;
import W.layout.LayoutGraph;
import W.layout.LayoutStage;
import W.layout.PortKeys;

import org.junit.jupiter.api.Test;

class LabelPlacementStageTest {

  /** The wrapped layout: boxes the nodes in a row and runs each edge between node centres. */
  private static final LayoutStage CORE = new LayoutStage() {
    public boolean canLayout(LayoutGraph graph) {
      return true;
    }

    public void doLayout(LayoutGraph graph) {
      for (W.graph.EdgeCursor c = graph.edges(); c.hasCurrent(); c.advance()) {
        Connection e = c.current();
        graph.getEdgeLayout(e).setSourcePoint(center(graph, e.source()));
        graph.getEdgeLayout(e).setTargetPoint(center(graph, e.target()));
      }
    }
  };

  /**
   * Assumes the 40 by 40 frames used below, so the centre is the frame origin plus 20 on each
   * axis: the node framed at (100, 0) has its centre at (120, 20).
   */
  private static Direction center(LayoutGraph graph, Element node) {
    return new Direction(graph.getNodeLayout(node).getX() + 20, graph.getNodeLayout(node).getY() + 20);
  }

  @Test
  void edgeEndsMoveOntoTheirPorts() {
    Scene scene = new Scene();
    Element s1 = scene.createNode();
    Element s2 = scene.createNode();
    Connection first = scene.createEdge(s1, s2);
    Connection second = scene.createEdge(s1, s2);
    ConfigurableRealizer realizer = new ConfigurableRealizer();
    // Both ports share one realizer and differ only in their offset from the node centre: +20 or
    // -20 on x.
    NodePort right = new NodePort(realizer);
    right.setModelParameter(new NodePort.Parameter(20, 0));
    NodePort left = new NodePort(realizer);
    left.setModelParameter(new NodePort.Parameter(-20, 0));
    scene.setPort(first, true, right);
    scene.setPort(first, false, left);
    scene.setPort(second, true, right);

    LayoutGraph graph = new LayoutGraph();
    Element a = graph.createNode();
    Element b = graph.createNode();
    graph.getNodeLayout(a).setFrame(0, 0, 40, 40);
    graph.getNodeLayout(b).setFrame(100, 0, 40, 40);
    Connection e1 = graph.createEdge(a, b);
    Connection e2 = graph.createEdge(a, b);
    DataLookup edges = new DataLookup();
    edges.set(e1, first);
    edges.set(e2, second);
    graph.setDataLookup(PortPlacementLayouter.EDGE_MAP_KEY, edges);
    DataLookup enabled = new DataLookup();
    enabled.set(e1, Boolean.TRUE);
    graph.setDataLookup(PortKeys.SOURCE, enabled);
    graph.setDataLookup(PortKeys.TARGET, enabled);

    // With true, e1 starts at a's centre (20, 20) plus the right port (20, 0), giving (40, 20),
    // and ends at b's centre (120, 20) plus the left port (-20, 0), giving (100, 20).
    new PortPlacementLayouter(true).createStage(CORE).doLayout(graph);
    assertEquals(new Direction(40, 20), graph.getEdgeLayout(e1).getSourcePoint());
    assertEquals(new Direction(100, 20), graph.getEdgeLayout(e1).getTargetPoint());
    // not enabled by the SOURCE lookup: left where the core layout put it
    assertEquals(new Direction(20, 20), graph.getEdgeLayout(e2).getSourcePoint());

    // With false, e2's source end matches e1's, while e1's target end stays at b's centre (120,
    // 20).
    new PortPlacementLayouter(false).createStage(CORE).doLayout(graph);
    assertEquals(graph.getEdgeLayout(e1).getSourcePoint(), graph.getEdgeLayout(e2).getSourcePoint());
    assertEquals(new Direction(120, 20), graph.getEdgeLayout(e1).getTargetPoint());

    LayoutGraph unmapped = new LayoutGraph();
    Connection e3 = unmapped.createEdge(unmapped.createNode(), unmapped.createNode());
    // This graph has no EDGE_MAP_KEY lookup, so the edge keeps the core layout's centre point (20,
    // 20).
    new PortPlacementLayouter(true).createStage(CORE).doLayout(unmapped);
    assertEquals(new Direction(20, 20), unmapped.getEdgeLayout(e3).getSourcePoint());
  }
}
