// Stand-in for the graph engine library: what holds the layout graph.
package layout.organic.force;

import layout.core.LayoutGraph;

public interface LayoutSource {
  LayoutGraph getGraph();
}
