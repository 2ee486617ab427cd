// Stand-in for the graph engine library: keeps view graphs in step with a model graph: copies, bindings, filters and update flags.
package W.y;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.intellij.openapi.graph.base.EdgeCursor;
import com.intellij.openapi.graph.base.NodeCursor;

import W.W.sq;
import W.v.C;
import W.v.V;
import W.v.f;
import W.v.l;
import W.v.r;

public class XE {
  private static final class View {
    XW filter;
    sq factory;
    boolean updateModel;
    boolean updateView = true;
  }

  private V model;
  private final Map views = new LinkedHashMap();
  private final Map modelToView = new HashMap();
  private final Map viewToModel = new HashMap();
  private sq defaultFactory = new Yu();
  private boolean updateViews = true;
  private boolean innerGraphBinding;

  public XE(V model) {
    this.model = model;
  }

  private View view(V graph) {
    return (View)views.get(graph);
  }

  private Map viewsOf(Object modelElement) {
    Map m = (Map)modelToView.get(modelElement);
    if (m == null) {
      m = new LinkedHashMap();
      modelToView.put(modelElement, m);
    }
    return m;
  }

  private void bind(Object modelElement, Object viewElement, V viewGraph) {
    viewsOf(modelElement).put(viewGraph, viewElement);
    viewToModel.put(viewElement, modelElement);
  }

  private void unbind(Object viewElement, V viewGraph) {
    Object m = viewToModel.remove(viewElement);
    if (m != null) {
      viewsOf(m).remove(viewGraph);
    }
  }

  private static V graphOf(Object element) {
    return element instanceof l ? ((l)element).getGraph() : (V)((f)element).getGraph();
  }

  public V s() {
    return model;
  }

  public V s(sq factory, XW filter, boolean callAddViewGraph) {
    return s(factory, filter, callAddViewGraph, true);
  }

  public V s(sq factory, XW filter, boolean callAddViewGraph, boolean callModelListener) {
    V graph = (factory != null ? factory : defaultFactory).s();
    if (callAddViewGraph) {
      s(graph, filter, true, callModelListener);
      view(graph).factory = factory;
    }
    return graph;
  }

  public void s(V graph, XW filter, boolean copyStructure) {
    s(graph, filter, copyStructure, true);
  }

  public void s(V graph, XW filter, boolean copyStructure, boolean callModelListener) {
    View v = new View();
    v.filter = filter != null ? filter : new XW();
    views.put(graph, v);
    if (copyStructure) {
      M(graph);
    }
  }

  public void s(V graph) {
    views.remove(graph);
    for (Iterator i = new ArrayList(viewToModel.keySet()).iterator(); i.hasNext();) {
      Object e = i.next();
      if (graphOf(e) == graph) {
        unbind(e, graph);
      }
    }
  }

  public Iterator s_4() {
    return new ArrayList(views.keySet()).iterator();
  }

  public boolean W(V graph) {
    return views.containsKey(graph);
  }

  public Iterator s(l modelEdge) {
    return new ArrayList(viewsOf(modelEdge).values()).iterator();
  }

  public Iterator s(f modelNode) {
    return new ArrayList(viewsOf(modelNode).values()).iterator();
  }

  public sq s_5() {
    return defaultFactory;
  }

  public void s(sq factory) {
    defaultFactory = factory;
  }

  public l s(l modelEdge, V graph) {
    return (l)viewsOf(modelEdge).get(graph);
  }

  public l s_6(l viewEdge) {
    return (l)viewToModel.get(viewEdge);
  }

  public f s(f modelNode, V graph) {
    return (f)viewsOf(modelNode).get(graph);
  }

  public f s_7(f viewNode) {
    return (f)viewToModel.get(viewNode);
  }

  public f s(boolean callNodeCreationListener) {
    f node = (f)model.createNode();
    if (updateViews) {
      for (Iterator i = s_4(); i.hasNext();) {
        V graph = (V)i.next();
        if (view(graph).updateView) {
          insert(node, graph);
        }
      }
    }
    return node;
  }

  public l W(f source, f target, boolean callEdgeCreationListener) {
    l edge = (l)model.createEdge(source, target);
    if (updateViews) {
      for (Iterator i = s_4(); i.hasNext();) {
        V graph = (V)i.next();
        if (view(graph).updateView) {
          insert(edge, graph);
        }
      }
    }
    return edge;
  }

  public f s(V graph, boolean callNodeCreationListener) {
    f node = (f)graph.createNode();
    View v = view(graph);
    if (v != null && v.updateModel) {
      bind(model.createNode(), node, graph);
    }
    return node;
  }

  public l s(f source, f target, boolean callEdgeCreationListener) {
    V graph = graphOf(source);
    l edge = (l)graph.createEdge(source, target);
    View v = view(graph);
    if (v != null && v.updateModel && viewToModel.containsKey(source) && viewToModel.containsKey(target)) {
      bind(model.createEdge((f)viewToModel.get(source), (f)viewToModel.get(target)), edge, graph);
    }
    return edge;
  }

  public void W(l modelEdge, boolean callEdgeRemovalListener) {
    for (Iterator i = new ArrayList(viewsOf(modelEdge).entrySet()).iterator(); i.hasNext();) {
      Map.Entry e = (Map.Entry)i.next();
      s((l)e.getValue(), callEdgeRemovalListener);
    }
    model.removeEdge(modelEdge);
    modelToView.remove(modelEdge);
  }

  public void s(f modelNode, boolean callNodeRemovalListener) {
    for (Iterator i = new ArrayList(viewsOf(modelNode).entrySet()).iterator(); i.hasNext();) {
      Map.Entry e = (Map.Entry)i.next();
      W((f)e.getValue(), callNodeRemovalListener);
    }
    model.removeNode(modelNode);
    modelToView.remove(modelNode);
  }

  public void s(l viewEdge, boolean callEdgeRemovalListener) {
    viewEdge.getGraph().removeEdge(viewEdge);
    unbind(viewEdge, viewEdge.getGraph());
  }

  public void W(f viewNode, boolean callNodeRemovalListener) {
    V graph = (V)viewNode.getGraph();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (ec.edge().source() == viewNode || ec.edge().target() == viewNode) {
        unbind(ec.edge(), graph);
      }
    }
    graph.removeNode(viewNode);
    unbind(viewNode, graph);
  }

  public void s(f modelNode, f viewNode) {
    bind(modelNode, viewNode, graphOf(viewNode));
  }

  public void s(l modelEdge, l viewEdge) {
    bind(modelEdge, viewEdge, graphOf(viewEdge));
  }

  public void s_8() {
    for (Iterator i = s_4(); i.hasNext();) {
      M((V)i.next());
    }
  }

  private Object insert(Object modelElement, V graph) {
    Object existing = viewsOf(modelElement).get(graph);
    if (existing != null) {
      return existing;
    }
    View v = view(graph);
    sq factory = v.factory != null ? v.factory : defaultFactory;
    Object copy = null;
    if (modelElement instanceof f) {
      if (v.filter.acceptInsertion((f)modelElement)) {
        copy = factory.s(graph, (f)modelElement);
      }
    }
    else {
      l e = (l)modelElement;
      Object s = viewsOf(e.source()).get(graph);
      Object t = viewsOf(e.target()).get(graph);
      if (s != null && t != null && v.filter.acceptInsertion(e)) {
        copy = factory.s(graph, (f)s, (f)t, e);
      }
    }
    if (copy != null) {
      bind(modelElement, copy, graph);
    }
    return copy;
  }

  /** Brings the view up to date: copies what is missing and drops what the model lost or the filter no longer keeps. */
  public void M(V graph) {
    View v = view(graph);
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      f m = (f)viewToModel.get(nc.node());
      if (m != null && (!model.contains(m) || !v.filter.acceptRetention(m))) {
        W((f)nc.node(), false);
      }
    }
    for (NodeCursor nc = model.nodes(); nc.ok(); nc.next()) {
      insert(nc.node(), graph);
    }
    for (EdgeCursor ec = model.edges(); ec.ok(); ec.next()) {
      insert(ec.edge(), graph);
    }
  }

  public void s(C nodes, r edges, V graph) {
    for (; nodes.ok(); nodes.next()) {
      insert(nodes.node(), graph);
    }
    for (; edges.ok(); edges.next()) {
      insert(edges.edge(), graph);
    }
  }

  /** Gives every view element that has no model element one. */
  public void X(V graph) {
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (!viewToModel.containsKey(nc.node())) {
        f m = (f)model.createNode();
        bind(m, nc.node(), graph);
      }
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      l e = (l)ec.edge();
      if (!viewToModel.containsKey(e)) {
        bind(model.createEdge((f)viewToModel.get(e.source()), (f)viewToModel.get(e.target())), e, graph);
      }
    }
  }

  public boolean M_3(V graph) {
    return view(graph).updateModel;
  }

  public void s_11(V graph, boolean enabled) {
    view(graph).updateModel = enabled;
  }

  public boolean X_3(V graph) {
    return view(graph).updateView;
  }

  public void W(V graph, boolean enabled) {
    view(graph).updateView = enabled;
  }

  public boolean W() {
    return updateViews;
  }

  public void W(boolean enabled) {
    updateViews = enabled;
  }

  public XW W_4(V graph) {
    return view(graph).filter;
  }

  public void s(V graph, XW filter) {
    view(graph).filter = filter;
  }

  public sq s_12(V graph) {
    View v = view(graph);
    return v.factory != null ? v.factory : defaultFactory;
  }

  public void s(V graph, sq factory) {
    view(graph).factory = factory;
  }

  public void W_5() {
    views.clear();
    modelToView.clear();
    viewToModel.clear();
  }

  public boolean s_16() {
    return innerGraphBinding;
  }

  public void s_17(boolean enabled) {
    innerGraphBinding = enabled;
  }
}
