// Stand-in for the graph engine library: the group nodes of a graph and their children.
package app.graph.grouping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.model.Node;

public class GroupManager {
  private final Map children = new HashMap();

  public void add(Node group, Node child) {
    List list = (List)children.get(group);
    if (list == null) {
      list = new ArrayList();
      children.put(group, list);
    }
    list.add(child);
  }

  public Iterator getChildren(Node group) {
    List list = (List)children.get(group);
    return list == null ? new ArrayList().iterator() : list.iterator();
  }

  public boolean isGroupNode(Node node) {
    return children.containsKey(node);
  }
}
