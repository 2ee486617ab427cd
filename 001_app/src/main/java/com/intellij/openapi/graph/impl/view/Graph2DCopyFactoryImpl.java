/*
 * Adapts a wrapped copy-factory object to the public Graph2DCopyFactory interfaces by forwarding
 * each call. Each method follows the same path: GraphBase.unwrap turns the public-API arguments
 * into internal types, the matching overload of s (or s_4) runs on the held delegee, and
 * GraphBase.wrap turns any result back into the public Graph, Node, Edge or GraphCopier type. The
 * top-level class and the nested recursive and hierarchic variants each keep their own typed
 * delegee, which they also hand to their superclass constructor. They declare no other fields, so
 * the copying behaviour lives in the delegee.
 */
package com.intellij.openapi.graph.impl.view;

public  class Graph2DCopyFactoryImpl extends com.intellij.openapi.graph.impl.GraphBase implements com.intellij.openapi.graph.view.Graph2DCopyFactory
{
  /**
   * Final and set once in the constructor, so one adapter always forwards to the same object.
   */
  private final W.y.Yu _delegee;

  /**
   * Hands the same object to GraphBase and also keeps it under its concrete type, so the methods
   * below can call the delegee's own overloads.
   */
  public Graph2DCopyFactoryImpl(final W.y.Yu delegee)
  {
    super(delegee);
    _delegee = delegee;
  }

  /**
   * The explicit (Object) cast on the unwrapped argument binds the one-argument s overload that
   * takes Object. The wrapped result is cast to Graph, which throws ClassCastException if wrap
   * yields another type.
   */
  public com.intellij.openapi.graph.base.Graph createGraph( Object _o)
  {return (com.intellij.openapi.graph.base.Graph) com.intellij.openapi.graph.impl.GraphBase.wrap(_delegee.s((java.lang.Object) com.intellij.openapi.graph.impl.GraphBase.unwrap(_o, java.lang.Object.class)), com.intellij.openapi.graph.base.Graph.class);}

  /**
   * The graph is unwrapped to W.v.V and the extra value stays an Object. These static types pick
   * the (V, Object) overload of s, not the (V, f) overload that copyNode uses.
   */
  public com.intellij.openapi.graph.base.Node createNode( com.intellij.openapi.graph.base.Graph _graph,  Object _o)
  {return (com.intellij.openapi.graph.base.Node) com.intellij.openapi.graph.impl.GraphBase.wrap(_delegee.s((W.v.V) com.intellij.openapi.graph.impl.GraphBase.unwrap(_graph, W.v.V.class), (java.lang.Object) com.intellij.openapi.graph.impl.GraphBase.unwrap(_o, java.lang.Object.class)), com.intellij.openapi.graph.base.Node.class);}

  /**
   * createEdge and copyEdge share the leading (V, f, f) parameters. Only the fourth cast, Object
   * here and W.v.l in copyEdge, decides which overload of s runs, so that cast must match the
   * intended overload.
   */
  public com.intellij.openapi.graph.base.Edge createEdge( com.intellij.openapi.graph.base.Graph _graph,  com.intellij.openapi.graph.base.Node _node,  com.intellij.openapi.graph.base.Node _node1,  Object _o)
  {return (com.intellij.openapi.graph.base.Edge) com.intellij.openapi.graph.impl.GraphBase.wrap(_delegee.s((W.v.V) com.intellij.openapi.graph.impl.GraphBase.unwrap(_graph, W.v.V.class), (W.v.f) com.intellij.openapi.graph.impl.GraphBase.unwrap(_node, W.v.f.class), (W.v.f) com.intellij.openapi.graph.impl.GraphBase.unwrap(_node1, W.v.f.class), (java.lang.Object) com.intellij.openapi.graph.impl.GraphBase.unwrap(_o, java.lang.Object.class)), com.intellij.openapi.graph.base.Edge.class);}

  /**
   * The graph is unwrapped to W.v.V and the node to W.v.f; the node the delegee returns is wrapped
   * back as a public Node.
   */
  public com.intellij.openapi.graph.base.Node copyNode( com.intellij.openapi.graph.base.Graph _graph,  com.intellij.openapi.graph.base.Node _node)
  {return (com.intellij.openapi.graph.base.Node) com.intellij.openapi.graph.impl.GraphBase.wrap(_delegee.s((W.v.V) com.intellij.openapi.graph.impl.GraphBase.unwrap(_graph, W.v.V.class), (W.v.f) com.intellij.openapi.graph.impl.GraphBase.unwrap(_node, W.v.f.class)), com.intellij.openapi.graph.base.Node.class);}

  /**
   * Unwraps both endpoint nodes and the source edge along with the graph, and returns the
   * delegee's edge wrapped as Edge.
   */
  public com.intellij.openapi.graph.base.Edge copyEdge( com.intellij.openapi.graph.base.Graph _graph,  com.intellij.openapi.graph.base.Node _node,  com.intellij.openapi.graph.base.Node _node1,  com.intellij.openapi.graph.base.Edge _edge)
  {return (com.intellij.openapi.graph.base.Edge) com.intellij.openapi.graph.impl.GraphBase.wrap(_delegee.s((W.v.V) com.intellij.openapi.graph.impl.GraphBase.unwrap(_graph, W.v.V.class), (W.v.f) com.intellij.openapi.graph.impl.GraphBase.unwrap(_node, W.v.f.class), (W.v.f) com.intellij.openapi.graph.impl.GraphBase.unwrap(_node1, W.v.f.class), (W.v.l) com.intellij.openapi.graph.impl.GraphBase.unwrap(_edge, W.v.l.class)), com.intellij.openapi.graph.base.Edge.class);}

  /**
   * Binds the parameterless s() overload, which is separate from the createGraph(Object) path
   * above.
   */
  public com.intellij.openapi.graph.base.Graph createGraph()
  {return (com.intellij.openapi.graph.base.Graph) com.intellij.openapi.graph.impl.GraphBase.wrap(_delegee.s(), com.intellij.openapi.graph.base.Graph.class);}

  /**
   * Both graphs are unwrapped to W.v.V and passed in the order received. Nothing is returned, so
   * any effect is on the delegee or on the graphs.
   */
  public void preCopyGraphData( com.intellij.openapi.graph.base.Graph _graph,  com.intellij.openapi.graph.base.Graph _graph1)
  {_delegee.s((W.v.V) com.intellij.openapi.graph.impl.GraphBase.unwrap(_graph, W.v.V.class), (W.v.V) com.intellij.openapi.graph.impl.GraphBase.unwrap(_graph1, W.v.V.class));}

  /**
   * The two maps also go through unwrap, with Map as the target type, before they reach the
   * delegee.
   */
  public void postCopyGraphData( com.intellij.openapi.graph.base.Graph _graph,  com.intellij.openapi.graph.base.Graph _graph1,  java.util.Map _map,  java.util.Map _map1)
  {_delegee.s((W.v.V) com.intellij.openapi.graph.impl.GraphBase.unwrap(_graph, W.v.V.class), (W.v.V) com.intellij.openapi.graph.impl.GraphBase.unwrap(_graph1, W.v.V.class), (java.util.Map) com.intellij.openapi.graph.impl.GraphBase.unwrap(_map, java.util.Map.class), (java.util.Map) com.intellij.openapi.graph.impl.GraphBase.unwrap(_map1, java.util.Map.class));}

  /**
   * Uses the same forwarding pattern over a different delegee type. It adds copyRecursively and a
   * get/set pair for a GraphCopier, and declares no createNode or createEdge.
   */
  public static class RecursiveGraph2DCopyFactoryImpl extends com.intellij.openapi.graph.impl.GraphBase implements com.intellij.openapi.graph.view.Graph2DCopyFactory.RecursiveGraph2DCopyFactory
  {
    /**
     * Because the nested class is static, it has no access to the outer class's field and needs
     * this typed reference of its own.
     */
    private final W.y.wM _delegee;

    public RecursiveGraph2DCopyFactoryImpl(final W.y.wM delegee)
    {
      super(delegee);
      _delegee = delegee;
    }
  
    public com.intellij.openapi.graph.base.Edge copyEdge( com.intellij.openapi.graph.base.Graph _graph,  com.intellij.openapi.graph.base.Node _node,  com.intellij.openapi.graph.base.Node _node1,  com.intellij.openapi.graph.base.Edge _edge)
  {return (com.intellij.openapi.graph.base.Edge) com.intellij.openapi.graph.impl.GraphBase.wrap(_delegee.s((W.v.V) com.intellij.openapi.graph.impl.GraphBase.unwrap(_graph, W.v.V.class), (W.v.f) com.intellij.openapi.graph.impl.GraphBase.unwrap(_node, W.v.f.class), (W.v.f) com.intellij.openapi.graph.impl.GraphBase.unwrap(_node1, W.v.f.class), (W.v.l) com.intellij.openapi.graph.impl.GraphBase.unwrap(_edge, W.v.l.class)), com.intellij.openapi.graph.base.Edge.class);}

    public com.intellij.openapi.graph.base.Node copyNode( com.intellij.openapi.graph.base.Graph _graph,  com.intellij.openapi.graph.base.Node _node)
  {return (com.intellij.openapi.graph.base.Node) com.intellij.openapi.graph.impl.GraphBase.wrap(_delegee.s((W.v.V) com.intellij.openapi.graph.impl.GraphBase.unwrap(_graph, W.v.V.class), (W.v.f) com.intellij.openapi.graph.impl.GraphBase.unwrap(_node, W.v.f.class)), com.intellij.openapi.graph.base.Node.class);}

    /**
     * Both Graph2D arguments are unwrapped to W.y.y8 rather than W.v.V. That selects a
     * two-argument s overload distinct from the (V, V) one used by preCopyGraphData.
     */
    public void copyRecursively( com.intellij.openapi.graph.view.Graph2D _graph2D,  com.intellij.openapi.graph.view.Graph2D _graph2D1)
  {_delegee.s((W.y.y8) com.intellij.openapi.graph.impl.GraphBase.unwrap(_graph2D, W.y.y8.class), (W.y.y8) com.intellij.openapi.graph.impl.GraphBase.unwrap(_graph2D1, W.y.y8.class));}

    public com.intellij.openapi.graph.base.Graph createGraph()
  {return (com.intellij.openapi.graph.base.Graph) com.intellij.openapi.graph.impl.GraphBase.wrap(_delegee.s(), com.intellij.openapi.graph.base.Graph.class);}

    /**
     * s_4 is the only method other than s that this class forwards to; its result is wrapped as
     * the public GraphCopier type.
     */
    public com.intellij.openapi.graph.util.GraphCopier getFolderGraphCopier()
  {return (com.intellij.openapi.graph.util.GraphCopier) com.intellij.openapi.graph.impl.GraphBase.wrap(_delegee.s_4(), com.intellij.openapi.graph.util.GraphCopier.class);}

    /**
     * Unwraps the copier to W.W.Wd for the one-argument s overload. Since getFolderGraphCopier
     * reads it back through s_4, the value is held by the delegee, not by a field here.
     */
    public void setFolderGraphCopier( com.intellij.openapi.graph.util.GraphCopier _graphCopier)
  {_delegee.s((W.W.Wd) com.intellij.openapi.graph.impl.GraphBase.unwrap(_graphCopier, W.W.Wd.class));}

    public void postCopyGraphData( com.intellij.openapi.graph.base.Graph _graph,  com.intellij.openapi.graph.base.Graph _graph1,  java.util.Map _map,  java.util.Map _map1)
  {_delegee.s((W.v.V) com.intellij.openapi.graph.impl.GraphBase.unwrap(_graph, W.v.V.class), (W.v.V) com.intellij.openapi.graph.impl.GraphBase.unwrap(_graph1, W.v.V.class), (java.util.Map) com.intellij.openapi.graph.impl.GraphBase.unwrap(_map, java.util.Map.class), (java.util.Map) com.intellij.openapi.graph.impl.GraphBase.unwrap(_map1, java.util.Map.class));}

    public void preCopyGraphData( com.intellij.openapi.graph.base.Graph _graph,  com.intellij.openapi.graph.base.Graph _graph1)
  {_delegee.s((W.v.V) com.intellij.openapi.graph.impl.GraphBase.unwrap(_graph, W.v.V.class), (W.v.V) com.intellij.openapi.graph.impl.GraphBase.unwrap(_graph1, W.v.V.class));}
  
  }
  /**
   * Passes the same delegee to GraphCopierImpl.GraphDataCopyFactoryImpl, inherits its forwarding,
   * and overrides only postCopyGraphData.
   */
  public static class HierarchicGraph2DCopyFactoryImpl extends com.intellij.openapi.graph.impl.util.GraphCopierImpl.GraphDataCopyFactoryImpl implements com.intellij.openapi.graph.view.Graph2DCopyFactory.HierarchicGraph2DCopyFactory
  {
    private final W.y.M8 _delegee;

    public HierarchicGraph2DCopyFactoryImpl(final W.y.M8 delegee)
    {
      super(delegee);
      _delegee = delegee;
    }
  
    /**
     * Calls the typed delegee's four-argument s overload directly, instead of going through the
     * inherited implementation.
     */
    @Override
    public void postCopyGraphData( com.intellij.openapi.graph.base.Graph _graph,  com.intellij.openapi.graph.base.Graph _graph1,  java.util.Map _map,  java.util.Map _map1)
  {_delegee.s((W.v.V) com.intellij.openapi.graph.impl.GraphBase.unwrap(_graph, W.v.V.class), (W.v.V) com.intellij.openapi.graph.impl.GraphBase.unwrap(_graph1, W.v.V.class), (java.util.Map) com.intellij.openapi.graph.impl.GraphBase.unwrap(_map, java.util.Map.class), (java.util.Map) com.intellij.openapi.graph.impl.GraphBase.unwrap(_map1, java.util.Map.class));}
  
  }

}
