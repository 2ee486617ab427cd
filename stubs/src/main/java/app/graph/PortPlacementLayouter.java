// Stand-in for the graph engine library: a layouter that moves edge ends onto the ports that the scene gives them, after a core layout.
package app.graph;

import W.graph.Connection;
import W.graph.DataLookup;
import W.layout.DelegatingLayoutStage;
import W.layout.LayoutStage;

public class PortPlacementLayouter {
  /** The lookup from each layout edge to the edge of the scene it stands for. */
  public static final Object EDGE_MAP_KEY = "PortPlacementLayouter.EDGE_MAP";

  private static final ConfigurableRealizer TEMPLATE = new ConfigurableRealizer();

  private final boolean individually;

  public PortPlacementLayouter(boolean individually) {
    this.individually = individually;
  }

  boolean assignIndividually() {
    return individually;
  }

  static ConfigurableRealizer getTemplate() {
    return TEMPLATE;
  }

  static boolean isEnabled(DataLookup lookup, Connection edge) {
    return lookup != null && lookup.getBool(edge);
  }

  /** The stage that runs the core layout and then places the edge ends. */
  public LayoutStage createStage(LayoutStage core) {
    DelegatingLayoutStage stage = new LabelPlacementStage(this, PackageToken.INSTANCE);
    stage.setCoreLayouter(core);
    return stage;
  }
}
