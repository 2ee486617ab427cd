/*
 * Task-based hit iterator that records the tree model's anchor for the scene when built and seeds
 * its queue with one ToolbarInitializer.
 */
package app.graph;

class EdgeLabelIterator extends TaskHitIterator {

  private final app.model.Element element;

  EdgeLabelIterator(final Scene scene, final app.graph.tree.TreeModel treeModel, final int hitFlags) {
    super(scene, treeModel,hitFlags);
    // Read after super returns, because treeModel and scene are set there; elementOf exposes the
    // value inside the package.
    this.element = this.treeModel.getAnchor(this.scene);    
  }
  
  void initTasks() {
    tasks.add(new ToolbarInitializer(this, null));        
  }
  
  static app.model.Element elementOf(EdgeLabelIterator instance) {
    return instance.element;
  }

}
