// Stand-in for the host platform: keeps view graphs in step with a model graph.
package com.intellij.openapi.graph.view;

import java.util.Iterator;

import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.EdgeCursor;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.base.NodeCursor;
import com.intellij.openapi.graph.util.GraphCopier;

public interface ModelViewManager {
  interface Filter {
    boolean acceptInsertion(Node node);

    boolean acceptInsertion(Edge edge);

    boolean acceptRemoval(Node node);

    boolean acceptRemoval(Edge edge);

    boolean acceptRetention(Node node);

    boolean acceptRetention(Edge edge);
  }

  Graph getModel();

  Graph createViewGraph(GraphCopier.CopyFactory copyFactory, Filter filter, boolean callAddViewGraph);

  Graph createViewGraph(GraphCopier.CopyFactory copyFactory, Filter filter, boolean callAddViewGraph, boolean callModelListener);

  void addViewGraph(Graph viewGraph, Filter filter, boolean copyStructure);

  void addViewGraph(Graph viewGraph, Filter filter, boolean copyStructure, boolean callModelListener);

  void removeViewGraph(Graph viewGraph);

  Iterator viewGraphs();

  boolean isViewGraph(Graph graph);

  Iterator viewEdges(Edge modelEdge);

  Iterator viewNodes(Node modelNode);

  GraphCopier.CopyFactory getDefaultCopyFactory();

  void setDefaultCopyFactory(GraphCopier.CopyFactory factory);

  Edge getViewEdge(Edge modelEdge, Graph viewGraph);

  Edge getModelEdge(Edge viewEdge);

  Node getViewNode(Node modelNode, Graph viewGraph);

  Node getModelNode(Node viewNode);

  Node createModelNode(boolean callNodeCreationListener);

  Edge createModelEdge(Node source, Node target, boolean callEdgeCreationListener);

  Node createViewNode(Graph viewGraph, boolean callNodeCreationListener);

  Edge createViewEdge(Node source, Node target, boolean callEdgeCreationListener);

  void removeModelEdge(Edge modelEdge, boolean callEdgeRemovalListener);

  void removeModelNode(Node modelNode, boolean callNodeRemovalListener);

  void removeViewEdge(Edge viewEdge, boolean callEdgeRemovalListener);

  void removeViewNode(Node viewNode, boolean callNodeRemovalListener);

  void bindModelToView(Node modelNode, Node viewNode);

  void bindModelToView(Edge modelEdge, Edge viewEdge);

  void synchronizeModelToViewGraphs();

  void synchronizeModelToViewGraph(Graph viewGraph);

  void synchronizeModelToViewGraph(NodeCursor newCreatedNodes, EdgeCursor newCreatedEdges, Graph viewGraph);

  void synchronizeViewGraphToModel(Graph viewGraph);

  boolean isUpdateModelOnStructuralChangeEnabled(Graph viewGraph);

  void setUpdateModelOnStructuralChangeEnabled(Graph viewGraph, boolean enabled);

  boolean isUpdateViewOnStructuralChangeEnabled(Graph viewGraph);

  void setUpdateViewOnStructuralChangeEnabled(Graph viewGraph, boolean enabled);

  boolean isUpdateViewsOnStructuralChangeEnabled();

  void setUpdateViewsOnStructuralChangeEnabled(boolean enable);

  Filter getFilter(Graph viewGraph);

  void setFilter(Graph viewGraph, Filter filter);

  GraphCopier.CopyFactory getCopyFactory(Graph viewGraph);

  void setCopyFactory(Graph viewGraph, GraphCopier.CopyFactory factory);

  void dispose();

  boolean isInnerGraphBindingAllowed();

  void setInnerGraphBindingAllowed(boolean enabled);
}
