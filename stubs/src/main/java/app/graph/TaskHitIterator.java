// Stand-in for the graph engine library: an iterator over hits that works through a list of tasks.
package app.graph;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

abstract class TaskHitIterator {
  final Scene scene;
  final app.graph.tree.TreeModel treeModel;
  final int hitFlags;
  final List tasks = new ArrayList();
  final List items = new ArrayList();
  final List steps = new ArrayList();
  final List pending = new ArrayList();
  final List results = new ArrayList();
  final BitSet visited = new BitSet();

  TaskHitIterator(Scene scene, app.graph.tree.TreeModel treeModel, int hitFlags) {
    this.scene = scene;
    this.treeModel = treeModel;
    this.hitFlags = hitFlags;
    initTasks();
  }

  abstract void initTasks();

  static Object getItemParameter(TaskHitIterator iterator) {
    return Integer.valueOf(iterator.hitFlags);
  }
}
