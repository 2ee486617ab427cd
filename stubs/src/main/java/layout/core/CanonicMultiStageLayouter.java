// Stand-in for the graph engine library: a layouter that runs its stages in turn.
package layout.core;

import layout.graph.NodeIterator;

public class CanonicMultiStageLayouter {
  private final LayoutStage core;

  public CanonicMultiStageLayouter(LayoutStage core) {
    this.core = core;
  }

  static void checkNodeSizes(CanonicMultiStageLayouter owner, LayoutContext context) {
    for (NodeIterator i = context.nodeIterator(); i.hasNext(); i.advance()) {
      if (context.getWidth(i.next()) <= 0 || context.getHeight(i.next()) <= 0) {
        throw new IllegalArgumentException("node without a size");
      }
    }
  }

  void layout(LayoutContext context) {
    core.doLayout(context);
  }

  boolean canLayout(LayoutContext context) {
    return core.canLayout(context);
  }
}
