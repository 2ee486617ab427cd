// Stand-in for the graph engine library: the graph a view shows: node boxes, selection and the group manager.
package app.graph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.graph.grouping.GroupManager;
import app.model.Graph;
import app.model.Node;
import app.model.NodeCursor;

public class ViewGraph extends Graph {
  private GroupManager groupManager;
  private final Map views = new HashMap();
  private final Set selected = new HashSet();

  public GroupManager getGroupManager() {
    return groupManager;
  }

  public void setGroupManager(GroupManager groupManager) {
    this.groupManager = groupManager;
  }

  public NodeView getNodeView(Node node) {
    NodeView view = (NodeView)views.get(node);
    if (view == null) {
      view = new NodeView();
      views.put(node, view);
    }
    return view;
  }

  public void setSelected(Object element, boolean on) {
    if (on) {
      selected.add(element);
    }
    else {
      selected.remove(element);
    }
  }

  public boolean isSelected(Object element) {
    return selected.contains(element);
  }

  public void setEdgesSelected(NodeCursor edges, boolean on) {
    for (; edges.ok(); edges.next()) {
      setSelected(edges.current(), on);
    }
  }

  public void unselectAll() {
    selected.clear();
  }

  public void updateViews() {
  }
}
