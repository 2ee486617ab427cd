// Stand-in for the graph engine library: a Swing tree model over a nested graph, with its listeners and the indices it last reported.
package chart.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import W.model.Element;
import W.model.ItemCursor;
import W.model.RenderContext;

class ChartTreeModel {
  final ContextResolver resolver;
  final List listeners = new ArrayList();
  final Map childIndex = new HashMap();
  private final Object root = "root";
  private boolean detached;

  ChartTreeModel(RenderContext rootContext) {
    this.resolver = new ContextResolver(rootContext, root);
    refresh();
  }

  static RenderContext insideOf(Element element) {
    return element.getInside();
  }

  Object getRoot() {
    return root;
  }

  void addTreeModelListener(TreeModelListener l) {
    listeners.add(l);
  }

  static boolean isDetached(ChartTreeModel model) {
    return model.detached;
  }

  void flush() {
  }

  /** Remembers the index of every element under its parent, as the tree now shows it. */
  void refresh() {
    childIndex.clear();
    index(resolver.rootContext());
  }

  private void index(RenderContext context) {
    int i = 0;
    for (ItemCursor c = context.getChildren(); c.hasNext(); c.advance()) {
      Element e = c.next();
      childIndex.put(e, Integer.valueOf(i++));
      RenderContext inside = insideOf(e);
      if (inside != null) {
        index(inside);
      }
    }
  }

  static int insertIndexOf(ChartTreeModel model, Element element) {
    return element.getRenderContext().indexOf(element);
  }

  static int changeIndexOf(ChartTreeModel model, Element element) {
    return insertIndexOf(model, element);
  }

  static int removeIndexOf(ChartTreeModel model, Element element) {
    Integer i = (Integer)model.childIndex.get(element);
    return i == null ? -1 : i.intValue();
  }

  void fireChildrenRemoved(Element element) {
    RenderContext inside = insideOf(element);
    if (inside == null) {
      return;
    }
    Object[] path = resolver.pathOf(inside);
    for (ItemCursor c = inside.getChildren(); c.hasNext(); c.advance()) {
      Element child = c.next();
      TreeModelEvent event = new TreeModelEvent(this, path, new int[] {removeIndexOf(this, child)}, new Object[] {child});
      for (int i = 0; i < listeners.size(); i++) {
        ((TreeModelListener)listeners.get(i)).treeNodesRemoved(event);
      }
    }
  }
}
