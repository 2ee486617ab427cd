// Stand-in for the graph engine library: the group nodes of a graph and the parent of each node.
package app.graph.grouping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import app.model.Graph;
import app.model.Node;
import layout.graph.DataProvider;

public class GroupManager {
  private static final Map INSTANCES = new WeakHashMap();

  private final Map parents = new HashMap();
  private final Set groups = new HashSet();

  public GroupManager(Graph graph) {
    INSTANCES.put(graph, this);
  }

  public static GroupManager getInstance(Graph graph) {
    return (GroupManager)INSTANCES.get(graph);
  }

  public void setParentNode(Node node, Node parent) {
    parents.put(node, parent);
    groups.add(parent);
  }

  public void convertToGroupNode(Node node) {
    groups.add(node);
  }

  public boolean isGroupNode(Node node) {
    return groups.contains(node);
  }

  public Iterator getChildren(Node group) {
    List children = new ArrayList();
    for (Iterator i = parents.entrySet().iterator(); i.hasNext();) {
      Map.Entry e = (Map.Entry)i.next();
      if (e.getValue() == group) {
        children.add(e.getKey());
      }
    }
    return children.iterator();
  }

  /** Whether each node is a group node. */
  public DataProvider getGroupFlags() {
    return new Provider() {
      public Object get(Object node) {
        return Boolean.valueOf(groups.contains(node));
      }
    };
  }

  /** The id of each node: the node itself. */
  public DataProvider getNodeIds() {
    return new Provider() {
      public Object get(Object node) {
        return node;
      }
    };
  }

  /** The id of each node's parent. */
  public DataProvider getParentIds() {
    return new Provider() {
      public Object get(Object node) {
        return parents.get(node);
      }
    };
  }

  private abstract static class Provider implements DataProvider {
    public int getInt(Object key) {
      return ((Number)get(key)).intValue();
    }

    public double getDouble(Object key) {
      return ((Number)get(key)).doubleValue();
    }

    public boolean getBool(Object key) {
      return Boolean.TRUE.equals(get(key));
    }
  }
}
