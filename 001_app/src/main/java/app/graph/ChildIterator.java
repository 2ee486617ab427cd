/*
 * Task-based hit iterator that starts with a single ChildTask over this iterator's tree model.
 */
package app.graph;

class ChildIterator extends TaskHitIterator {

  ChildIterator(final Scene scene, final app.graph.tree.TreeModel treeModel, final int hitFlags) {
    super(scene, treeModel,hitFlags);    
  }
  
  void initTasks() {
    tasks.add(new ChildTask(this));        
  }

}
