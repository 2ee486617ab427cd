/*
 * Copies a graph together with its grouping, carrying group-node status and parent links from the
 * source into the copy. prepare runs first: it picks a group-flag provider from the source's
 * GroupManager or its GROUP_KEY data provider, and gives the copy a GroupManager, creating one
 * when the copy is a ViewGraph without one. copyGroupMembership then uses the flags and that
 * manager to turn copied nodes into group nodes. remapNodes rebuilds parent relations from the
 * node-id and parent-id providers and finally clears the shared fields, so each copy run starts
 * from prepare again.
 */
package app.graph;

import java.util.HashMap;
import java.util.Map;

import app.algo.grouping.GroupingKeys;
import app.graph.grouping.GroupManager;
import layout.graph.DataProvider;
import app.model.Graph;
import app.model.Layer;
import app.model.Node;
import app.model.NodeCursor;
import app.util.CopyFactory;
import layout.util.DataProviders;
import app.util.GraphCopier;

public class GroupingCopier extends GraphCopier
{
  public GroupingCopier() {
    this(new ViewGraphCopyFactory());
  }

  public GroupingCopier( CopyFactory delegate ) {
    super(delegate);
  }


  /**
   * Tells, per source node, whether it is a group node; set by prepare and read by
   * copyGroupMembership.
   */
  private DataProvider flags;

  /**
   * GroupManager of the copy; null means grouping is skipped for the current copy run.
   */
  private GroupManager groupHelper;

  protected void prepare( Graph graph, Graph copy )
  {
    super.prepare(graph, copy);

    GroupManager thisHelper = getGroupHelper( graph );
    if( thisHelper != null )
    {
      flags = thisHelper.getGroupFlags();
      if( NodeView.alternateFlow )
        flags = graph.getDataProvider(GroupingKeys.GROUP_KEY);
    }
    else
      flags = graph.getDataProvider(GroupingKeys.GROUP_KEY);

    // With no flag source at all, a constant false provider keeps copyGroupMembership from
    // converting any node, and the copy gets no group manager set up here.
    if( flags == null )
    {
      flags = DataProviders.constant(Boolean.FALSE);
      if( !NodeView.alternateFlow )
        return;
    }

    groupHelper = getGroupHelper( copy );
    if( groupHelper == null && copy instanceof ViewGraph )
      ((ViewGraph)copy).setGroupManager( groupHelper = new GroupManager(copy) );

  }

  public void remapNodes( Graph graph, Graph copy,
    Map nodeMap, Map inverseNodeMap )
  {
    super.remapNodes( graph, copy, nodeMap, inverseNodeMap );

    // prepare to access map information
    GroupManager thisHelper = getGroupHelper( graph );
    DataProvider labelItems;
    DataProvider expandedItems;
    if( thisHelper != null )
    {
      labelItems = thisHelper.getNodeIds();
      expandedItems = thisHelper.getParentIds();
      if( NodeView.alternateFlow )
      {
        labelItems = graph.getDataProvider(GroupingKeys.NODE_ID_KEY);
        expandedItems = graph.getDataProvider(GroupingKeys.PARENT_ID_KEY);
      }
    } else {
      labelItems = graph.getDataProvider(GroupingKeys.NODE_ID_KEY);
      expandedItems = graph.getDataProvider(GroupingKeys.PARENT_ID_KEY);
    }
    // Without a target manager or either id provider, parent links can't be rebuilt, so the run
    // state is cleared and grouping ends here.
    if( groupHelper == null || labelItems == null || expandedItems == null )
    {
      groupHelper = null;
      flags = null;
      return;
    }
    Map copyRepresentedBy = new HashMap();
    Map originalRepresentedBy = new HashMap();

    // setup maps with information

    // node id --> node
    NodeCursor nodes = graph.nodes();
    // First pass maps each node's id to the node. For example, group A with id "g1" gives {g1 ->
    // A}; the cursor is reset afterwards for the next pass.
    while( true )
    {
      if( !nodes.ok() )
      {
        nodes = graph.nodes();
        break;
      }
      Node n = nodes.node();
      copyRepresentedBy.put(labelItems.get(n), n);
      nodes.next();
      if( NodeView.alternateFlow )
        break;
    }
    // node --> parent node
    while( true )
    {
      if( !nodes.ok() )
      {
        nodes = graph.nodes();
        break;
      }
      Node n = nodes.node();
      // Second pass resolves each node's parent id through the first map: B with parent id "g1"
      // gives {B -> A}. An id with no matching node gives null, and that node is skipped below.
      originalRepresentedBy.put( n, copyRepresentedBy.get(expandedItems.get(n)) );
      nodes.next();
      if( NodeView.alternateFlow )
        break;
    }
    // now copy relationships
    while( nodes.ok() )
    {
      Node n = nodes.node();
      Node represented = (Node)originalRepresentedBy.get(n);
      if( NodeView.alternateFlow )
        return;
      if( represented != null )
      {
        // Both the child and its parent are translated through nodeMap; a link is set only when
        // both have a counterpart.
        Node origNode = (Node)nodeMap.get(n);
        if( origNode!=null )
        {
          Node origParent = (Node)nodeMap.get(represented);
          if( origParent!=null )
          {
            groupHelper.setParentNode( origNode, origParent );
          }
        }
      }
      nodes.next();
    }

    // Clearing the state ends this copy run, so a later copy can't reuse a stale manager or flags.
    groupHelper = null;
    flags = null;
  }

  // looks up the group manager of the given graph
  private GroupManager getGroupHelper( Graph graph )
  {
    GroupManager res = null;
    if( graph instanceof ViewGraph )
      res = ((ViewGraph)graph).getGroupManager();
    else if( GroupManager.getInstance(graph) != null )
      res = GroupManager.getInstance(graph);
    return res;
  }

  protected void copyGroupMembership
      ( Node sourceNode, Node targetNode )
  {
    super.copyGroupMembership( sourceNode, targetNode );
    // groupHelper is checked first because it is null whenever prepare found no manager for the
    // copy.
    if( groupHelper != null && flags.getBool(sourceNode) )
    groupHelper.convertToGroupNode( targetNode );
  }

  protected void copyLayer( Layer sourceLayer,
      Layer targetLayer )
  {
    super.copyLayer( sourceLayer, targetLayer );
  }
}
