/*
 * Orders the distinct values that a data map assigns to graph nodes, and writes each value's
 * chosen slot back through NodeInfo.setIndex. It builds a cost graph with one node per distinct
 * value, with weighted edges taken from graph edges and from values that share a marked
 * neighborhood node. It then runs rounds of adjacent-swap descent on the sum of edge cost times
 * squared slot distance. Each round starts from a random merge of the shuffled type-one values
 * with the sorted rest, and the cheapest arrangement over all rounds is kept.
 */
package layout.core;

import layout.base.Comparison;
import layout.base.NodeMaps;
import layout.base.SeededRandom;
import layout.graph.Connection;
import layout.graph.DataMap;
import layout.graph.EdgeCursor;
import layout.graph.EdgeIntMap;
import layout.graph.Graph;
import layout.graph.ItemList;
import layout.graph.Node;
import layout.graph.NodeCursor;
import layout.graph.NodeMap;
import layout.core.grouping.Neighborhood;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provides a method that optimizes the indices of the values
 * a data map assigns to the nodes of a graph, using hill climbing with
 * random restarts on a cost graph.
 *
 */
public class PermutationOptimizer {

  /**
   * Selects the cost kinds: TYPE_FIRST adds only shared-neighborhood pair costs, TYPE_NONE only
   * graph edge costs, and TYPE_SECOND both.
   */
  public static final byte TYPE_NONE = 0;
  public static final byte TYPE_FIRST = 1;
  public static final byte TYPE_SECOND = 2;

  /**
   * Added once per pair of values that share a marked node, ten times the unit a single graph edge
   * adds.
   */
  private static final int SAME_GROUP_WEIGHT = 10;
  private static final int SINGLE_WEIGHT = 1;  
  
  private PermutationOptimizer(){
  }

  public static void optimize(Graph H, DataMap w)
  {
    // Runs five rounds with both cost kinds.
    optimizeIterations(H,w,5,TYPE_SECOND);
  }
  
  public static void optimizeIterations(Graph H, DataMap w, int max_iterations, int optimizeType)
  {
    // pre
    if(H == null || w == null) return;
    Graph C = new Graph();

    // init cost matrix
    EdgeIntMap costs = C.edgeIntMap();
    NodeMap map = C.createNodeMap();    
    // map receives each cost node's value from w; those values are later cast to NodeInfo, so w
    // must hold NodeInfo objects.
    initCostMatrix(C,costs,H,w,map,optimizeType);

    int[] opt = new int[C.nodeCount()];
    // opt maps a cost node index to its current slot, and best keeps the slots of the cheapest
    // round. Because val starts at MAX_VALUE, the first round is always recorded. With
    // max_iterations of 0, no round runs and every index is written as 0.
    int[] best = new int[C.nodeCount()];    double val = Double.MAX_VALUE;
    SeededRandom rnd = new SeededRandom(7L);
    int ii;

    // True marks nodes that are not of type one; these are never swapped with each other, so they
    // keep their sorted order.
    NodeMap nm = NodeMaps.create(new boolean[C.nodeCount()]);
    
    // create nodes array
    ItemList lft = new ItemList();
    ItemList rht = new ItemList();
    for(NodeCursor nc = C.nodes();nc.ok();nc.next())
    {
    	Node node = nc.node();
    	if(((NodeInfo)map.get(node)).isTypeOne())
    	{
 	      lft.add(node);
 	      nm.set(node, false);
    	}
    	else {
    	  rht.add(node);
    	  nm.set(node, true);
    	}
    }
    Node[] tmp = lft.toArray();
    Node[] rht_array = rht.toArray();
    Comparison.sort(rht_array,new TypeComparator(map));
    Node[] nodes = shuffleMerge(tmp,rht_array,rnd);

    // perform hillclimbing
    for(int i=0;i<max_iterations;i++) {
      
      // init helper array
      for(ii=0;ii<nodes.length;ii++) opt[nodes[ii].index()] = ii;
      double gain = totalCost(C,costs,opt);
      boolean hasGain;      
      do {        
        hasGain = false;
        // try to improve 
        for(ii=1;ii<nodes.length;ii++)
        {
          
          // A pair is tried only if at least one of the two is an unflagged type-one node.
          if (!nm.getBool(nodes[ii-1]) || !nm.getBool(nodes[ii]))
          {
	          double diff = swapDelta(nodes[ii-1],nodes[ii],opt,costs);
	          if(diff < 0) {
	            // improved, reset slot
	            opt[nodes[ii-1].index()]++;
	            opt[nodes[ii].index()]--;
	    
	            // update node references
	            Node t = nodes[ii-1];
	            nodes[ii-1] = nodes[ii];
	            nodes[ii] = t;
	            // Keeps gain equal to the total cost of the current order without recomputing it.
	            gain += diff;
	            hasGain = true;
	          }
          }
        }
      } while( hasGain );
      if( val > gain ) {
        // new local minimum found
        val = gain;
        for(int ki=0;ki<opt.length;ki++){
          best[ki] = opt[ki];
        }
      }
      // Fresh starting order for the next round; lft is reshuffled in place.
      nodes = shuffleMerge(tmp,rht_array,rnd);
    }

    // update w
    for(NodeCursor nc = C.nodes();nc.ok();nc.next())
    {
      Node node = nc.node();
      NodeInfo ni = (NodeInfo) map.get(node);
      // Every graph node carrying the same value shares this NodeInfo, so all of them receive the
      // one slot.
      ni.setIndex(best[node.index()]);
    }

    // post
    C.disposeMap(map);
    C.disposeMap(costs);
    C.dispose();
  }
  
  private static Node[]shuffleMerge(Node[] lft, Node[] rht, SeededRandom rnd)
  {
    // randomize
    rnd.shuffle(lft);
    // Draws from lft when the random number falls below the count of lft nodes remaining, so the
    // choice follows the remaining share of each side. Once lft is used up the test cannot pass,
    // and the rest comes from rht. Each array keeps its internal order.
    Node[] result = new Node[lft.length+rht.length];
    int ii= 0;
    int jj = 0;
    for(int i=0;i<result.length;i++)
    {
      //select "random" element
      if(rnd.nextInt((lft.length - ii) + (rht.length - jj)) < (lft.length - ii))
        result[i] = lft[ii++];
      else
        result[i] = rht[jj++];
    }
    return result;
  }
  
  /** initializes the cost matrix
   */
  private static void initCostMatrix(Graph C,  EdgeIntMap costs, Graph H, DataMap w, NodeMap map, int optimizeType)
  {
      // create nodes
      Map ids = new HashMap();
      // Values are deduplicated by the HashMap, and nodes whose value is null get no cost node.
      for(NodeCursor nc = H.nodes();nc.ok(); nc.next())
      {
        Node h = nc.node();
        Object giid = w.get(h);
        if( giid != null ) {
          if(!ids.containsKey(giid))
          {
            Node node = C.createNode();
            ids.put(giid,node);
            map.set(node,giid);
          }
        }
      }

    
    // Indexed as [lower index][higher index], so each unordered pair of cost nodes gets at most
    // one edge.
    Connection[][] cache = new Connection[C.nodeCount()][C.nodeCount()];  
    if(optimizeType == TYPE_FIRST || optimizeType == TYPE_SECOND)
    {
      addPairCosts(H,C,w,ids,costs,cache);
    }
    if(optimizeType == TYPE_NONE || optimizeType == TYPE_SECOND)
    {
      accumulateEdgeCosts(H, C, w, ids, costs, cache);
    }
  }
  
  private static void accumulateEdgeCosts(Graph H, Graph C, DataMap w, Map ids,
    EdgeIntMap costs, Connection[][] cache){
    final Node[] cnodes = C.nodeArray();
    for(EdgeCursor ec = H.edges(); ec.ok(); ec.next() ) {      
      Connection h = ec.edge();
      Object src = w.get(h.source());
      Object alt = w.get(h.target());
      if( src == null || alt == null ) continue;
      Node node1 = (Node) ids.get(src);
      Node node2 = (Node) ids.get(alt);
      // Edges whose endpoints carry the same value add no cost.
      if( node1 != node2 ) {
        int dx = Math.min(node1.index(),node2.index());
        int dy = Math.max(node1.index(),node2.index());
        if(cache[dx][dy] == null) {
          // create a new Edge
          Connection e = C.createEdge(cnodes[dx],cnodes[dy]);
          cache[dx][dy] = e;
          costs.setInt(e,1);
        } else {
          // increase cost
          final Connection e = cache[dx][dy];
          costs.setInt(e,costs.getInt(e) + 1);
        }
      }
    }    
  }
  
  private static void addPairCosts(Graph H, Graph C, DataMap w, Map ids,
    EdgeIntMap costs, Connection[][] cache){
    int ii, jj;
    // add additional cost, if two element of H share a same child
    if(!Neighborhood.isApplicable(H))
      return;
    // create helper class to get reference neighbors
    Neighborhood index = new Neighborhood(H);
    NodeMap flags = C.createNodeMap();
    NodeCursor nc = H.nodes();
    for(; nc.ok(); nc.next()) {
      Node a = nc.node();
      // For each marked node, collects the distinct cost nodes of its unmarked neighbours. Every
      // pair of them gains SAME_GROUP_WEIGHT: neighbours valued X, X, Y, Z give pairs XY, XZ and
      // YZ, each +10.
      if( index.isMarked(a) ) {
        ItemList refs = new ItemList();
        // extract unmarked nodes
        for(NodeCursor nc2 = index.info(a).cursor();nc2.ok();nc2.next())
        {
          Node b = nc2.node();
          if( index.isMarked(b)) continue;
          Object foreign = w.get(b);
          if( foreign == null ) continue;
          Node mate = (Node) ids.get(foreign);
          // flags drops a repeated value within one marked node, so the pair is counted once per
          // marked node.
          if( flags.getBool(mate) ) continue;
          refs.add(mate);
          flags.set(mate, true);
        }
        Node[] childs = refs.toArray();
        for(ii = 0;ii < childs.length-1;ii++){
          Node a1 = childs[ii];
          for(jj = ii+1;jj<childs.length;jj++){
            Node a2 = childs[jj];
            final Node left = a1.index() < a2.index() ? a1 : a2;
            final Node right = a1.index() < a2.index() ? a2 : a1;
            if(cache[left.index()][right.index()] == null) {
              // create a new Edge
              Connection e = C.createEdge(left,right);
              cache[left.index()][right.index()] = e;
              costs.setInt(e,SAME_GROUP_WEIGHT);
            } else {
              // increase cost
              final Connection e = cache[left.index()][right.index()];
              costs.setInt(e,costs.getInt(e) + SAME_GROUP_WEIGHT);
            }          
          }
        }

        // reset flags
        for(NodeCursor rc = refs.cursor(); rc.ok(); rc.next() ) {
          // Cleared so that the next marked node starts with no values flagged.
          flags.set(rc.node(), false);
        }
      }
    }
    index.dispose();
    C.disposeMap(flags);
  }
  
  /** returns the difference between cost_after_swap and cost_before_swap
   */
  private static double swapDelta(Node node1, Node node2, int[] opt, DataMap w)
  {
    int diff = 0;
    // Node1 sits directly left of node2, so their distance stays 1 after the swap. Example: node1
    // at slot 2 with a neighbour at slot 5 and cost 10 contributes 10*((3-5)^2-(2-5)^2) = -50.
    final int slot1 = opt[node1.index()];
    final int slot2 = opt[node2.index()];

    for(EdgeCursor ec = node1.edges();ec.ok();ec.next())
    {
      Connection e = ec.edge();
      Node talt = e.opposite(node1);
      int altSlot = opt[talt.index()];
      if(altSlot == slot2) continue; // ignore the edge to the swap partner, its length does not change
      // calc gain
      diff += w.getInt(e)*(squaredDistance(slot1+1, altSlot) - squaredDistance(slot1, altSlot));
    }

    for(EdgeCursor ec = node2.edges();ec.ok();ec.next())
    {
      Connection e = ec.edge();
      Node talt = e.opposite(node2);
      int altSlot = opt[talt.index()];
      if(altSlot == slot1) continue; // ignore the edge to the swap partner, its length does not change
      diff += w.getInt(e)*(squaredDistance(slot2-1, altSlot) - squaredDistance(slot2, altSlot));
    }
    return diff;
  }

  /** returns the current sum of all quadratic costs of the graph for the specified index
   */
  private static double totalCost(Graph H, DataMap w, int[] opt)
  {
    // Adds cost times the squared slot gap for each edge reached through its nodes' allEdges,
    // using the edge target as the far end.
    double val = 0;
    for(NodeCursor nc = H.nodes();nc.ok();nc.next())
    {
      Node h0 = nc.node();
      int idx0 = opt[h0.index()];
      for(EdgeCursor ec = h0.allEdges();ec.ok();ec.next())
      {
        Connection e = ec.edge();
        Node h1 = e.target();
        int idx1 = opt[h1.index()];
        val += w.getInt(e)*squaredDistance(idx0,idx1);
      }
    }
    return val;
  }

  private static double squaredDistance(final int i, final int j)
  {
    // Squared gap as a double; for example, slots 2 and 5 give 9.
    return Math.pow(Math.abs(i - j),2d);
  }

}
