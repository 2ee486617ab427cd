// Stand-in for the graph engine library: a tree model event held back until a batch ends.
package chart.tree;

import java.util.List;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

class PendingEvent {
  final TreeModelEvent event;
  private final byte kind;

  PendingEvent(TreeModelEvent event, byte kind) {
    this.event = event;
    this.kind = kind;
  }

  void dispatch(List listeners) {
    for (int i = 0; i < listeners.size(); i++) {
      TreeModelListener l = (TreeModelListener)listeners.get(i);
      if (kind == 0) {
        l.treeNodesRemoved(event);
      }
      else if (kind == 1) {
        l.treeNodesInserted(event);
      }
      else {
        l.treeNodesChanged(event);
      }
    }
  }
}
