// Stand-in for the graph engine library: a part of a realizer configuration that applies itself to a realizer.
package W.y;

import app.graph.ConfigurableRealizer;

public interface s1 {
  void apply(ConfigurableRealizer realizer);
}
