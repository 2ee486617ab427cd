// Stand-in for the graph engine library: finds the tree paths of the elements and render contexts of a nested graph.
package chart.tree;

import java.util.ArrayList;
import java.util.List;

import W.model.Element;
import W.model.RenderContext;

class ContextResolver {
  private final RenderContext root;
  private final Object rootNode;

  ContextResolver(RenderContext root, Object rootNode) {
    this.root = root;
    this.rootNode = rootNode;
  }

  RenderContext rootContext() {
    return root;
  }

  /** The path of a context, or of the context that holds an element: the root, then the group elements. */
  Object[] pathOf(Object item) {
    RenderContext context = item instanceof Element ? ((Element)item).getRenderContext() : (RenderContext)item;
    List path = new ArrayList();
    for (RenderContext c = context; c != null && c.getOwner() != null; c = c.getParent()) {
      path.add(0, c.getOwner());
    }
    path.add(0, rootNode);
    return path.toArray();
  }

  Object[] pathOf(Object item, boolean inside) {
    if (inside && item instanceof Element) {
      List path = new ArrayList(java.util.Arrays.asList(pathOf(item)));
      path.add(item);
      return path.toArray();
    }
    return pathOf(item);
  }

  RenderContext commonAncestor(RenderContext a, RenderContext b) {
    for (RenderContext x = a; x != null; x = x.getParent()) {
      for (RenderContext y = b; y != null; y = y.getParent()) {
        if (x == y) {
          return x;
        }
      }
    }
    return root;
  }

  RenderContext parentContextOf(Element element) {
    return ChartTreeModel.insideOf(element);
  }

  boolean hasChildren(Element element) {
    RenderContext inside = ChartTreeModel.insideOf(element);
    return inside != null && inside.size() > 0;
  }
}
