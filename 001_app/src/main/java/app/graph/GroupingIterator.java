/*
 * Incremental task that walks the children of the tree model's anchor and marks each one visited.
 * For each child it queues an element task and an adjacency task on the outer iterator, stepping
 * them at once and dropping any that finish without results. Children are gathered into groups
 * that close at each group node, and every closed group becomes a GroupTask. step returns true
 * only when the children are used up and no task added by this call is still queued.
 */
package app.graph;

import java.util.ArrayList;
import java.util.Iterator;

final class GroupingIterator implements IncrementalTask {

  private final Iterator elements;
  /**
   * Children seen since the last GroupTask. The current child is added before the group-node
   * check, so each closed group ends with its group node.
   */
  private ArrayList group;
  private final GroupedHitIterator outer;

  GroupingIterator(final GroupedHitIterator outer) {
    this.outer = outer;
    this.elements = outer.treeModel.getChildren(outer.treeModel.getAnchor(outer.scene));
    this.group = new ArrayList();
  }

  public boolean step() {
    int added = 0;
    // Stops as soon as any task has produced results, so the outer iterator can hand those out
    // before more children are read.
    for( ;elements.hasNext() && this.outer.results.isEmpty(); ) {
      final app.model.Element element = (app.model.Element)elements.next();      
      this.outer.visited.set(element.index());
      group.add(element);
      if(this.outer.treeModel.isGroupNode(element) && !group.isEmpty()) {
        final GroupTask newGroup = new GroupTask(this.outer, group);
        this.outer.tasks.add(newGroup);
        added++;
        group = new ArrayList();
      }
      final ElementTask
        iteratorTask = new ElementTask(this.outer, element);
      // Each position is taken just before its add, so a task that finishes on its first step can
      // be removed from its exact slot.
      int iteratorPos = this.outer.tasks.size(), afterPos;
      this.outer.tasks.add(iteratorTask);
      added++;

      final AdjacencyTask
        adjacencyTask = new AdjacencyTask(this.outer, element);
      int adjacencyPos = this.outer.tasks.size();
      this.outer.tasks.add(adjacencyTask);
      added++;

      // The adjacency task runs first. Only if it finishes without results is the element task
      // stepped, and if that finishes too while tasks from this child are still counted, the last
      // queued task is stepped as well.
      if(adjacencyTask.step()) {
        this.outer.tasks.remove(adjacencyPos);
        added--;

        if(this.outer.results.isEmpty()) {
          if (iteratorTask.step()) {
            this.outer.tasks.remove(iteratorPos);
            if (--added > 0) {
              if(this.outer.results.isEmpty()) {
                afterPos = this.outer.tasks.size() - 1;
                IncrementalTask after = (IncrementalTask)this.outer.tasks.get(afterPos);
                if(after.step()) {
                  this.outer.tasks.remove(afterPos);
                  --added;
                }
              }
            }
          }
        }

      }
    }

    // When the children run out, the leftover children form one final group, which is stepped at
    // once and dropped if it completes.
    if(!elements.hasNext() && !group.isEmpty()) {
      final GroupTask newGroup = new GroupTask(this.outer, group);
      int pos = this.outer.tasks.size();
      this.outer.tasks.add(newGroup);
      added++;
      if(newGroup.step()) {
        this.outer.tasks.remove(pos);
        --added;
      }
      group = new ArrayList();
    }

    // Example: one child that is not a group node, whose adjacency and element tasks both finish
    // on their first step: added goes 2, 1, 0, then the final group makes it 1, so step returns
    // true only if that GroupTask also finishes.
    return !elements.hasNext() && added == 0;
  }

}
