package layout.core;

import layout.base.Values;

/**
 * Layout stage that checks the node sizes before running the layout of its owner.
 */
class NodeSizeCheckStage implements LayoutStage {
  private final CanonicMultiStageLayouter owner;

  NodeSizeCheckStage(CanonicMultiStageLayouter owner) {
    this.owner = owner;
  }

  /**
   * Checks the node sizes and calls core if acceptable.
   * If the nodes have not been checked yet by any parent
   * stage, they are checked now.
   */
  public void doLayout(LayoutContext context) {            
    // The key marks that an outer stage already checked sizes. Only the stage that finds it unset
    // checks, sets it and later removes it, so nested stages check once.
    boolean cleanup = context.get(
            "y.layout.CANONIC_MULTI_STAGE_LAYOUTER_NODE_SIZE_CHECKED_DPKEY") == null;
    if (cleanup) {
        CanonicMultiStageLayouter.checkNodeSizes(owner, context);
        context.set("y.layout.CANONIC_MULTI_STAGE_LAYOUTER_NODE_SIZE_CHECKED_DPKEY",
                Values.of(Boolean.TRUE));
    }
    try {
        owner.layout(context);
        if (cleanup) {
            context.remove(
                    "y.layout.CANONIC_MULTI_STAGE_LAYOUTER_NODE_SIZE_CHECKED_DPKEY");
        }
    } catch (IllegalArgumentException e) {
        throw e;
    }
  }
  
  /**
   * A failed size check yields false instead of throwing; the marker is not set here.
   */
  public boolean canLayout(LayoutContext context) {
    if (context.get(
            "y.layout.CANONIC_MULTI_STAGE_LAYOUTER_NODE_SIZE_CHECKED_DPKEY") == null) {
        try {
            CanonicMultiStageLayouter.checkNodeSizes(owner, context);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
    return owner.canLayout(context);
  }
}
