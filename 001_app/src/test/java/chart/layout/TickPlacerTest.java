/*
 * Lays out tick markers with TickPlacer driven by TickLayouter(10, 0) for a node that has one
 * incoming edge ending on its top and one outgoing edge leaving its right side. It then checks
 * where the markers fall on those two sides. Marker offsets are read relative to the node centre.
 */
package chart.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import W.geom.Direction;
import chart.graph.Connection;
import chart.graph.Element;

import org.junit.jupiter.api.Test;

class TickPlacerTest {

  @Test
  void ticksAreSpreadAroundTheEdgeEndsOnEachSide() {
    GraphModel graph = new GraphModel();
    Element node = new Element();
    Element above = new Element();
    Element single = new Element();
    graph.setShape(node, new NodeShape(0, 0, 100, 100));
    graph.setShape(single, new NodeShape(200, 0, 100, 100));
    Connection in = new Connection(above, node);
    graph.setPath(in, Arrays.asList(new Direction(50, -50), new Direction(50, 0)));
    Connection out = new Connection(node, single);
    graph.setPath(out, Arrays.asList(new Direction(100, 50)));
    LayoutContext context = new LayoutContext(graph);
    context.add(node, Arrays.asList("a", "b"));
    context.add(single, Arrays.asList("a"));

    new TickPlacer(new TickLayouter(10, 0)).layoutTicks(context);

    TreeSet top = new TreeSet();
    List right = new ArrayList();
    // Offsets are relative to the centre (50, 50). Top markers therefore sit at y offset -50 and
    // right markers at x offset 50, and adding 50 turns the other offset into a node coordinate.
    for (Iterator i = context.getTicks(node).markers(); i.hasNext();) {
      TickMarker marker = ((MarkerEntry)i.next()).getMarker();
      if (marker.getSides() == 1) {
        assertEquals(-50.0, marker.getOffsetY());
        top.add(Double.valueOf(50 + marker.getOffsetX()));
      }
      else if (marker.getSides() == 2) {
        assertEquals(50.0, marker.getOffsetX());
        right.add(Double.valueOf(50 + marker.getOffsetY()));
      }
    }
    // Top markers lie three on each side of the incoming end at x 50, 13 or 14 apart. Right
    // markers start at y 50 and alternate below and above it in steps of 16.
    assertEquals(new TreeSet(Arrays.asList(7.0, 20.0, 33.0, 67.0, 80.0, 93.0)), top);
    assertEquals(Arrays.asList(50.0, 66.0, 34.0, 82.0, 18.0, 98.0), right);
    assertEquals(24, context.getTicks(node).size());
    // The single node gets no markers, although the context has a label for it.
    assertEquals(0, context.getTicks(single).size());
  }
}
