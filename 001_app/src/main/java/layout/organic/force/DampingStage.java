package layout.organic.force;

import layout.core.LayoutGraph;
import layout.graph.DataProvider;
import layout.graph.Element;
import layout.graph.NodeIterator;

/**
 * Layout stage that multiplies the damping of each node by one minus the value
 * registered for the node under DampingKeys.DAMPING_KEY.
 */
class DampingStage implements LayoutStage {
  public void layout(LayoutContext context, LayoutData data) {
    LayoutGraph graph = data.getGraph();
    DataProvider dampings = graph.getProvider(DampingKeys.DAMPING_KEY);
    // Without the provider, damping is left unchanged.
    if (dampings == null) return;

    for (NodeIterator iter = graph.nodeIterator(); iter.hasNext(); iter.advance()) {
      Element node = iter.next();
      NodeData nodeData = data.get(node);
      // A value of 0.25 turns damping 0.8 into 0.6. A value of 1 zeroes it, and values above 1
      // make it negative.
      nodeData.setDamping(nodeData.getDamping() * (1 - dampings.getDouble(node)));
    }
  }
}
