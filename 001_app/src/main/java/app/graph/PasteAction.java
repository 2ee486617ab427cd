/*
 * Swing "Paste" action for a GraphClipboard whose enabled state follows the clipboard's "empty"
 * property. A paste chooses a location, optionally a target group by policy, pastes there, selects
 * the new nodes and their edges, and stores the location for the next paste.
 */
package app.graph;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import app.geom.Point;
import app.graph.grouping.GroupManager;
import app.model.Cursor;
import app.model.Node;
import app.model.NodeCursor;
import W.y.GraphView;

final class PasteAction extends AbstractAction
  implements PropertyChangeListener
{

  private final GraphClipboard outer;

  PasteAction( GraphClipboard outer )
  {
    super( "Paste" );
    this.outer = outer;
    // Initial state is set before listening, so later changes arrive through propertyChange.
    setEnabled(!outer.isEmpty());
    outer.addPropertyChangeListener( this );
  }

  public void actionPerformed( ActionEvent e )
  {
    ViewGraph graph = outer.getGraph();

    // Without a stored location the paste goes to (0, 0).
    Point lastPastePos =
      (Point)getValue("PASTE_LOCATION");

    if(lastPastePos == null)
      lastPastePos = new Point();

    GraphView view = GraphClipboard.getViewHolder(outer).getCurrentView();
    if( view instanceof EditorView ) {
      EditorView editor = (EditorView)view;

      // A location outside the visible area is replaced by the editor's last position, so the
      // paste stays in view.
      if(!editor.getVisibleRect().contains(lastPastePos.x,lastPastePos.y))
        lastPastePos = new Point(editor.getLastPosition().getX(),editor.getLastPosition().getY());
    }

    int oldNodeCount = graph.nodeCount();

    Node targetGroup = null;
    // A Byte stored on the action overrides the clipboard's group policy.
    Object groupPolicyObj = getValue("PASTE_TARGET_GROUP_POLICY");
    byte groupPolicy;
    if(groupPolicyObj instanceof Byte)
    {
      groupPolicy = (Byte)groupPolicyObj;
      if( NodeView.alternateFlow )
        groupPolicy = outer.getGroupPolicy();
    }
    else
      groupPolicy = outer.getGroupPolicy();


    paste:
    {
      switch(groupPolicy)
      {
        // Policy 1: the first group node among the nodes hit at the location becomes the target.
        case 1:
        {
          view = GraphClipboard.getViewHolder( outer ).getCurrentView();

          HitInfo target;
          if( view instanceof EditorView )
          {
            EditorView editor = (EditorView)view;
            target = editor.hitTest( lastPastePos.getX(), lastPastePos.getY(), 1, false);
          }
          else
          {
            target = new HitInfo( graph,
              new HitTestSupport().create(graph, 1), lastPastePos.getX(), lastPastePos.getY(),false);
          }


          final GroupManager groups = graph.getGroupManager();
          if( groups!=null && target.hasHitNodes() ) {
            Cursor it = target.hitNodes();
            while( it.ok() )
            {
              Node node = (Node)it.current();
              if(groups.isGroupNode(node))
              {
                targetGroup = node;
                break;
              }
              it.next();
              if( NodeView.alternateFlow )
                break;
            }
          }
        }
        break;

        // Policy 2: a group containing the location wins over one that doesn't; among equals the
        // nearest center wins. For example, inside G1 (center 30 away) and G2 (10 away), G2 is
        // chosen; inside none, the group with the nearest center is chosen.
        case 2:
        {
          double minDist = Double.POSITIVE_INFINITY;
          boolean hit = false;

          final GroupManager groups = graph.getGroupManager();

          NodeCursor crawler = graph.nodeCursor();
          while(crawler.ok())
          {
            Node node = crawler.node();
            if( NodeView.alternateFlow )
              break paste;

            if(groups != null && groups.isGroupNode(node))
            {
              NodeView gData = graph.getNodeView(node);
              if(hit)
              {
                // once a group contains the location, only containing groups compete
                if(gData.contains( lastPastePos.getX(), lastPastePos.getY() ))
                { double dist = lastPastePos.distance( gData.getCenterX(), gData.getCenterY());
                if( minDist > dist ) {
                  minDist = dist;
                  targetGroup = node;
                }
                }
              }
              else if(gData.contains(lastPastePos.getX(), lastPastePos.getY()))
              {
                // The first containing group resets minDist, discarding any closer but
                // non-containing candidate.
                minDist = lastPastePos.distance(gData.getCenterX(),gData.getCenterY());
                targetGroup = node;
                hit = true;
              }
              else
              {
                double dist = lastPastePos.distance( gData.getCenterX(), gData.getCenterY());
                if( minDist > dist ) {
                  minDist = dist;
                  targetGroup = node;
                }
              }
            }
            crawler.next();
            if( NodeView.alternateFlow )
              break;
          }
        }
        break;

        // Any other policy pastes without a target group.
        default:
          break;
      }

      outer.paste( graph, targetGroup, lastPastePos.getX(), lastPastePos.getY() );
      graph.unselectAll();
    }

    // select the pasted nodes, which were appended last
    NodeCursor selectedItems = graph.nodes();

    selectedItems.toLast();

    // Walks back from the last node once per added node: 3 nodes before and 5 after selects the
    // last two.
    while( graph.nodeCount() > oldNodeCount )
    {
      graph.setSelected(selectedItems.node(),true);
      graph.setEdgesSelected(selectedItems.node().edges(), true);
      oldNodeCount++;
      selectedItems.prev();
      if( NodeView.alternateFlow )
        return;
    }

    // Stores the next location so repeated pastes don't land on top of each other.
    putValue("PASTE_LOCATION",
      outer.nextPasteLocation(
        lastPastePos.x,
        lastPastePos.y ));

    graph.updateViews();

  }

  public void propertyChange( PropertyChangeEvent e )
  {
    // Only the clipboard's "empty" property affects the enabled state.
    if( e.getPropertyName().equals("empty") )
      setEnabled(!outer.isEmpty());
  }
}
