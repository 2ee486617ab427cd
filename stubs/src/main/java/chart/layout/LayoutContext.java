// Stand-in for the graph engine library: a tick layout run: the graph, its nodes, the series of each node and the ticks placed.
package chart.layout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import chart.graph.Element;
import chart.graph.ElementCursor;

class LayoutContext {
  private final GraphModel graph;
  private final List elements = new ArrayList();
  private final Map series = new HashMap();
  private final Map ticks = new HashMap();

  LayoutContext(GraphModel graph) {
    this.graph = graph;
  }

  void add(Element element, Collection elementSeries) {
    elements.add(element);
    series.put(element, elementSeries);
  }

  GraphModel getGraph() {
    return graph;
  }

  ElementCursor elements() {
    return new ElementCursor(elements);
  }

  Collection getSeries(Element element) {
    return (Collection)series.get(element);
  }

  void setTicks(Element element, TickSet set) {
    ticks.put(element, set);
  }

  TickSet getTicks(Element element) {
    return (TickSet)ticks.get(element);
  }
}
