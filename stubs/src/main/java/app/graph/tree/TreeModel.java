// Stand-in for the graph engine library: the group tree of a scene: each element's children.
package app.graph.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.graph.Scene;
import app.model.Element;

public class TreeModel {
  private final Map children = new HashMap();
  private final Element anchor;

  public TreeModel(Element anchor) {
    this.anchor = anchor;
  }

  public void add(Element parent, Element child) {
    List list = (List)children.get(parent);
    if (list == null) {
      list = new ArrayList();
      children.put(parent, list);
    }
    list.add(child);
  }

  public Element getAnchor(Scene scene) {
    return anchor;
  }

  public Iterator getChildren(Element parent) {
    List list = (List)children.get(parent);
    return list == null ? new ArrayList().iterator() : list.iterator();
  }

  public boolean isGroupNode(Element element) {
    return children.containsKey(element);
  }
}
