package layout.core;

/**
 * A node of a search tree. Its cost and bound are computed by a
 * {@link CostModel} depending on whether the node is enabled.
 */
class SearchNode {
  
  private final CostModel model;
  private final boolean root;
  private final SearchNode parent;
  
  /** Gets the cost of this search node from its model.
   * @return The cost.
   * @see #getBound()
   */
  public double getCost() {
    // Recomputed by the model on every call from the enabled flag; nothing is cached.
    return model.getCost(enabled);
  }
  
  /** Gets the bound of this search node from its model.
   * @return The bound.
   * @see #getCost()
   */
  public double getBound() {
    return model.getBound(enabled);
  }

  /** Creates a new <code>SearchNode</code> instance. 
   * @param model The model that computes cost and bound.
   * @param parent The parent node, or <code>null</code> for the root.
   */
  SearchNode(CostModel model, SearchNode parent) {
    this.model = model;
    // A node is the root exactly when it has no parent.
    root = parent == null;
    this.parent = parent;
  } 

  static boolean isRoot(SearchNode n) {
    return n.root;
  }
  
  static CostModel getModel(SearchNode n) {
    return n.model;
  }

  /**
   * New nodes start enabled.
   */
  private boolean enabled = true;
  
  static boolean setEnabled(SearchNode n, boolean enable) {
    // Returns the value just set, not the previous one.
    return n.enabled = enable;
  }
  
  static boolean isEnabled(SearchNode n) {
    return n.enabled;
  }
  
  static SearchNode getParent(SearchNode n) {
    return n.parent;
  }
}
