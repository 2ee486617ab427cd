/*
 * Task-based hit iterator that starts from one GroupingIterator, which queues further tasks as it
 * walks the anchor's children.
 */
package app.graph;

class GroupedHitIterator extends TaskHitIterator {

  GroupedHitIterator(final Scene scene, final app.graph.tree.TreeModel treeModel, final int hitFlags) {
    super(scene, treeModel,hitFlags);
  }

  void initTasks() {
    tasks.add(new GroupingIterator(this));
  }

}
