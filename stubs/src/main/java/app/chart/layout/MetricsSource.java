// Stand-in for the graph engine library: gives the metrics of elements.
package app.chart.layout;

import layout.graph.Element;

interface MetricsSource {
  ItemMetrics getMetrics(Element element);
}
