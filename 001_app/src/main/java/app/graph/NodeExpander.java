/*
 * Hands out the children of the outer traversal's start node, adding a NodeItem, plus a GroupItem
 * for group nodes, to the traversal's shared items list. New children are fed only while
 * outer.pending is empty.
 */
package app.graph;

import java.util.Iterator;

import app.model.Node;

final class NodeExpander implements TraversalStep
{
  private final Iterator nodeIterator;
  private final GroupTraversal outer;

  NodeExpander(GroupTraversal outer){
    this.outer = outer;
    nodeIterator = outer.groupManager.getChildren(GroupTraversal.getStartNode(outer));
  }

  public boolean hasNextItem() {

    boolean groupNodeGenerated = false;

    while( nodeIterator.hasNext() )
    {
      boolean empty = outer.pending.isEmpty();
      if( NodeView.alternateFlow )
        return !empty && !groupNodeGenerated;
      if( !empty )
        break;

      Node node = (Node)nodeIterator.next();
      NodeItem leaf = new NodeItem( outer, node );
      int pos = outer.items.size();
      outer.items.add( leaf );

      if( outer.groupManager.isGroupNode(node) )
      {
        GroupItem leafReserved = new GroupItem( outer, node );
        int posGroup = outer.items.size();
        outer.items.add( leafReserved );
        groupNodeGenerated = true;
        // A GroupItem that already reports true is taken out again and does not hold back
        // completion.
        if( leafReserved.hasNextItem() )
        {
          outer.items.remove( posGroup );
          groupNodeGenerated = false;
        }
      }

      // The node's own item is removed when it reports true at once, unless a group item is still
      // waiting.
      if (!groupNodeGenerated && leaf.hasNextItem())
        outer.items.remove( pos );
    }

    // done once all children are handed out and no group item is pending
    return !nodeIterator.hasNext() && !groupNodeGenerated;
  }
}
