/*
 * Turns a list of graph elements into steps on the outer iterator, one item per loop pass while
 * the outer pending collection stays empty. Each item gets a ChildNodeStep and a ChildLayoutStep.
 * A layout step that can be skipped is removed again, and so is the node step when it can be
 * dropped.
 */
package app.graph;

import java.util.ArrayList;
import W.y.RoutingFlags;

final class CandidateSelector implements Initializer {
   private final ArrayList items;
   private final ChildIterator outer;
   /**
    * Position of the next item to handle. It persists across advance calls, so a later call
    * resumes where the last one stopped.
    */
   private int index;

   CandidateSelector(ChildIterator outer, ArrayList items) {
      this.outer = outer;
      this.items = items;
   }

   /**
    * Returns true only when every item is consumed and the last item handled in this call left no
    * node step behind, or when no item was handled. Example: three items that are all dropped give
    * index 3 and added false, so true.
    */
   public boolean advance() {
      boolean flag = RoutingFlags.controlFlag;
      boolean added = false;
      int total = this.items.size();
      int result;

      while(true) {
         if (this.index < total) {
            result = this.outer.pending.isEmpty() ? 1 : 0;
            if (flag) {
               break;
            }

            if (result != 0) {
               W.graph.Element value = (W.graph.Element)this.items.get(this.index);
               ChildNodeStep childNode = new ChildNodeStep(this.outer, value);
               this.outer.steps.add(childNode);
               added = true;
               ChildLayoutStep layout = new ChildLayoutStep(this.outer, value);
               int markerIndex = this.outer.steps.size();
               this.outer.steps.add(layout);
               if (layout.canSkip()) {
                  // The layout step sits at markerIndex, so removing it leaves the node step last
                  // for the removal just below.
                  this.outer.steps.remove(markerIndex);
                  if (this.outer.pending.isEmpty() && childNode.canDrop()) {
                     this.outer.steps.remove(this.outer.steps.size() - 1);
                     added = false;
                  }
               }

               ++this.index;
               if (!flag) {
                  continue;
               }
            }
         }

         result = this.index;
         break;
      }

      return result > total - 1 && !added;
   }
}
