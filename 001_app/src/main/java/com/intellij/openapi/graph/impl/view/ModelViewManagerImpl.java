/*
 * Adapts the public ModelViewManager interface onto the object held in _delegee, so callers only
 * ever handle public graph types. Each method unwraps its Graph, Node, Edge, Filter, CopyFactory
 * or cursor arguments with unwrap and forwards the call. Boolean flags pass through unchanged.
 * Where a value comes back, it is converted with wrap and cast to the public type. The nested
 * FilterImpl does the same for Filter, so filters given to createViewGraph, addViewGraph or
 * setFilter, and those returned by getFilter, cross the same boundary.
 */
package com.intellij.openapi.graph.impl.view;

import W.W.sq;
import W.v.C;
import W.v.V;
import W.v.f;
import W.v.l;
import W.v.r;
import W.y.XE;
import W.y.XW;

import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.EdgeCursor;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.base.NodeCursor;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.ModelViewManager;

import java.util.Iterator;

public class ModelViewManagerImpl extends GraphBase implements ModelViewManager
{
  /**
   * The same object is handed to GraphBase; this typed copy lets the methods call the delegate's
   * own methods directly.
   */
  private final XE _delegee;

  public ModelViewManagerImpl(final XE _delegee)
  {
    super(_delegee);
    this._delegee = _delegee;
  }


  public Graph getModel()
  {
    // The model graph is read from the delegate on each call and wrapped, so callers see a Graph
    // rather than the delegate's type.
    return (Graph)wrap( _delegee.s(), Graph.class );
  }

  /**
   * This overload omits callModelListener; whatever that implies is decided by the delegate, not
   * here.
   */
  public Graph createViewGraph( com.intellij.openapi.graph.util.GraphCopier.CopyFactory _copyFactory, Filter _filter, boolean callAddViewGraph )
  {
    return (Graph)wrap( _delegee.s( (sq) unwrap( _copyFactory, sq.class ), (XW) unwrap( _filter, XW.class ), callAddViewGraph ), Graph.class );
  }

  public Graph createViewGraph( com.intellij.openapi.graph.util.GraphCopier.CopyFactory _copyFactory, Filter _filter, boolean callAddViewGraph, boolean callModelListener )
  {
    return (Graph)wrap( _delegee.s( (sq) unwrap( _copyFactory, sq.class ), (XW) unwrap( _filter, XW.class ), callAddViewGraph, callModelListener ), Graph.class );
  }

  public void addViewGraph( Graph _viewGraph, Filter _filter, boolean copyStructure )
  {
    // The casts on the unwrapped arguments select the delegate overload, because many delegate
    // methods share the name s. Changing a cast could bind a different method without any compile
    // error.
    _delegee.s( (V) unwrap( _viewGraph, V.class ), (XW) unwrap( _filter, XW.class ), copyStructure );
  }

  public void addViewGraph( Graph _viewGraph, Filter _filter, boolean copyStructure, boolean callModelListener )
  {
    _delegee.s( (V) unwrap( _viewGraph, V.class ), (XW) unwrap( _filter, XW.class ), copyStructure, callModelListener );
  }

  public void removeViewGraph( Graph _viewGraph )
  {
    // Same name as setDefaultCopyFactory's call; only the V cast sends this one to view graph
    // removal.
    _delegee.s( (V) unwrap( _viewGraph, V.class ) );
  }

  public Iterator viewGraphs()
  {
    // The delegate's iterator is returned as is; neither it nor its elements go through wrap.
    return _delegee.s_4();
  }

  public boolean isViewGraph( Graph _graph )
  {
    return _delegee.W( (V) unwrap( _graph, V.class ) );
  }

  public Iterator viewEdges( Edge _modelEdge )
  {
    // Like viewNodes, this returns the delegate's iterator unwrapped. The only difference is the l
    // cast versus the f cast, which picks the edge rather than the node lookup.
    return _delegee.s( (l) unwrap( _modelEdge, l.class ) );
  }

  public Iterator viewNodes( Node _modelNode )
  {
    return _delegee.s( (f) unwrap( _modelNode, f.class ) );
  }

  public com.intellij.openapi.graph.util.GraphCopier.CopyFactory getDefaultCopyFactory()
  {
    return (com.intellij.openapi.graph.util.GraphCopier.CopyFactory)wrap( _delegee.s_5(), com.intellij.openapi.graph.util.GraphCopier.CopyFactory.class );
  }

  public void setDefaultCopyFactory( com.intellij.openapi.graph.util.GraphCopier.CopyFactory _factory )
  {
    _delegee.s( (sq) unwrap( _factory, sq.class ) );
  }

  /**
   * Looks up the counterpart of one model edge inside one view graph, so both arguments are
   * needed.
   */
  public Edge getViewEdge( Edge _modelEdge, Graph _viewGraph )
  {
    return (Edge)wrap( _delegee.s( (l) unwrap( _modelEdge, l.class ), (V) unwrap( _viewGraph, V.class ) ), Edge.class );
  }

  public Edge getModelEdge( Edge _viewEdge )
  {
    // The reverse lookup has its own delegate name, s_6, because its single l argument would
    // otherwise collide with the viewEdges overload.
    return (Edge)wrap( _delegee.s_6( (l) unwrap( _viewEdge, l.class ) ), Edge.class );
  }

  public Node getViewNode( Node _modelNode, Graph _viewGraph )
  {
    return (Node)wrap( _delegee.s( (f) unwrap( _modelNode, f.class ), (V) unwrap( _viewGraph, V.class ) ), Node.class );
  }

  public Node getModelNode( Node _viewNode )
  {
    return (Node)wrap( _delegee.s_7( (f) unwrap( _viewNode, f.class ) ), Node.class );
  }

  public Node createModelNode( boolean callNodeCreationListener )
  {
    return (Node)wrap( _delegee.s( callNodeCreationListener ), Node.class );
  }

  public Edge createModelEdge( Node _source, Node _target, boolean callEdgeCreationListener )
  {
    // Model and view edge creation take identical argument types (f, f, boolean) and differ only
    // in the delegate method name, W here and s in createViewEdge. Swapping them would still
    // compile.
    return (Edge)wrap( _delegee.W( (f) unwrap( _source, f.class ), (f) unwrap( _target, f.class ), callEdgeCreationListener ), Edge.class );
  }

  public Node createViewNode( Graph _viewGraph, boolean callNodeCreationListener )
  {
    return (Node)wrap( _delegee.s( (V) unwrap( _viewGraph, V.class ), callNodeCreationListener ), Node.class );
  }

  public Edge createViewEdge( Node _source, Node _target, boolean callEdgeCreationListener )
  {
    return (Edge)wrap( _delegee.s( (f) unwrap( _source, f.class ), (f) unwrap( _target, f.class ), callEdgeCreationListener ), Edge.class );
  }

  public void removeModelEdge( Edge _modelEdge, boolean callEdgeRemovalListener )
  {
    // The name pairing is not uniform: removal of a model edge uses W and of a view edge s, while
    // for nodes it is the opposite, s for model and W for view.
    _delegee.W( (l) unwrap( _modelEdge, l.class ), callEdgeRemovalListener );
  }

  public void removeModelNode( Node _modelNode, boolean callNodeRemovalListener )
  {
    _delegee.s( (f) unwrap( _modelNode, f.class ), callNodeRemovalListener );
  }

  public void removeViewEdge( Edge _viewEdge, boolean callEdgeRemovalListener )
  {
    _delegee.s( (l) unwrap( _viewEdge, l.class ), callEdgeRemovalListener );
  }

  public void removeViewNode( Node _viewNode, boolean callNodeRemovalListener )
  {
    _delegee.W( (f) unwrap( _viewNode, f.class ), callNodeRemovalListener );
  }

  public void bindModelToView( Node _modelNode, Node _viewNode )
  {
    // Argument order matters: the model element comes first and the view element second, in both
    // bindModelToView overloads.
    _delegee.s( (f) unwrap( _modelNode, f.class ), (f) unwrap( _viewNode, f.class ) );
  }

  public void bindModelToView( Edge _modelEdge, Edge _viewEdge )
  {
    _delegee.s( (l) unwrap( _modelEdge, l.class ), (l) unwrap( _viewEdge, l.class ) );
  }

  public void synchronizeModelToViewGraphs()
  {
    // Covers every view graph at once; the overloads below restrict the work to one view graph.
    _delegee.s_8();
  }

  public void synchronizeModelToViewGraph( Graph _viewGraph )
  {
    _delegee.M( (V) unwrap( _viewGraph, V.class ) );
  }

  public void synchronizeModelToViewGraph( NodeCursor newCreatedNodes, EdgeCursor newCreatedEdges, Graph _viewGraph )
  {
    // The node and edge cursors are unwrapped to the delegate's cursor types, so only the listed
    // new elements are passed along with the target view.
    _delegee.s( (C) unwrap( newCreatedNodes, C.class ), (r) unwrap( newCreatedEdges, r.class ), (V) unwrap( _viewGraph, V.class ) );
  }

  public void synchronizeViewGraphToModel( Graph _viewGraph )
  {
    _delegee.X( (V) unwrap( _viewGraph, V.class ) );
  }

  public boolean isUpdateModelOnStructuralChangeEnabled( Graph _viewGraph )
  {
    // The update flags are kept per view graph by the delegate. The model-direction pair uses M_3
    // and s_11, and the view-direction pair uses X_3 and W.
    return _delegee.M_3( (V) unwrap( _viewGraph, V.class ) );
  }

  public void setUpdateModelOnStructuralChangeEnabled( Graph _viewGraph, boolean enabled )
  {
    _delegee.s_11( (V) unwrap( _viewGraph, V.class ), enabled );
  }

  public boolean isUpdateViewOnStructuralChangeEnabled( Graph _viewGraph )
  {
    return _delegee.X_3( (V) unwrap( _viewGraph, V.class ) );
  }

  public void setUpdateViewOnStructuralChangeEnabled( Graph _viewGraph, boolean enabled )
  {
    _delegee.W( (V) unwrap( _viewGraph, V.class ), enabled );
  }

  public boolean isUpdateViewsOnStructuralChangeEnabled()
  {
    // Unlike the per-graph flags, this switch takes no graph, so it applies at the manager level.
    return _delegee.W();
  }

  public void setUpdateViewsOnStructuralChangeEnabled( boolean enable )
  {
    _delegee.W( enable );
  }

  public Filter getFilter( Graph _viewGraph )
  {
    // The stored filter is wrapped back to Filter for callers.
    return (Filter)wrap( _delegee.W_4( (V) unwrap( _viewGraph, V.class ) ), Filter.class );
  }

  public void setFilter( Graph _viewGraph, Filter _filter )
  {
    _delegee.s( (V) unwrap( _viewGraph, V.class ), (XW) unwrap( _filter, XW.class ) );
  }

  public com.intellij.openapi.graph.util.GraphCopier.CopyFactory getCopyFactory( Graph _viewGraph )
  {
    return (com.intellij.openapi.graph.util.GraphCopier.CopyFactory)wrap( _delegee.s_12( (V) unwrap( _viewGraph, V.class ) ), com.intellij.openapi.graph.util.GraphCopier.CopyFactory.class );
  }

  public void setCopyFactory( Graph _viewGraph, com.intellij.openapi.graph.util.GraphCopier.CopyFactory _factory )
  {
    _delegee.s( (V) unwrap( _viewGraph, V.class ), (sq) unwrap( _factory, sq.class ) );
  }

  public void dispose()
  {
    // Forwards disposal only; this adapter has no resources of its own to release.
    _delegee.W_5();
  }

  public boolean isInnerGraphBindingAllowed()
  {
    return _delegee.s_16();
  }

  public void setInnerGraphBindingAllowed( boolean enabled )
  {
    _delegee.s_17( enabled );
  }

  /**
   * Lets a delegate-side filter be used wherever the public Filter is expected. Each accept method
   * unwraps the node or edge and returns the delegate's decision unchanged.
   */
  public static class FilterImpl extends GraphBase implements Filter
  {
    /**
     * Typed copy of the object given to GraphBase, used for the accept calls.
     */
    private final XW _delegee;

    public FilterImpl(final XW _delegee)
    {
      super(_delegee);
      this._delegee = _delegee;
    }


    public boolean acceptInsertion( Node _node )
    {
      return _delegee.acceptInsertion( (f) unwrap( _node, f.class ) );
    }

    public boolean acceptInsertion( Edge _edge )
    {
      return _delegee.acceptInsertion( (l) unwrap( _edge, l.class ) );
    }

    public boolean acceptRemoval( Node _node )
    {
      return _delegee.acceptRemoval( (f) unwrap( _node, f.class ) );
    }

    public boolean acceptRemoval( Edge _edge )
    {
      return _delegee.acceptRemoval( (l) unwrap( _edge, l.class ) );
    }

    public boolean acceptRetention( Node _node )
    {
      return _delegee.acceptRetention( (f) unwrap( _node, f.class ) );
    }

    public boolean acceptRetention( Edge _edge )
    {
      return _delegee.acceptRetention( (l) unwrap( _edge, l.class ) );
    }
  }
}
