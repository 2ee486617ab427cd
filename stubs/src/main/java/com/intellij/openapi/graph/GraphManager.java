// Stand-in for the host platform: the graph API's factory: it creates the engine objects and hands them out through their adapters.
package com.intellij.openapi.graph;

import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DCopyFactory;
import com.intellij.openapi.graph.view.ModelViewManager;
import com.intellij.openapi.graph.view.MouseInputEditorProvider;

import W.v.V;
import W.y.M8;
import W.y.My;
import W.y.XE;
import W.y.Yu;
import W.y.wM;
import W.y.y8;

public class GraphManager {
  private static final GraphManager INSTANCE = new GraphManager();

  public static GraphManager getGraphManager() {
    return INSTANCE;
  }

  public Graph2D createGraph2D() {
    return new y8();
  }

  public ModelViewManager createModelViewManager(Graph model) {
    return (ModelViewManager)GraphBase.wrap(new XE((V)GraphBase.unwrap(model, V.class)), ModelViewManager.class);
  }

  public Graph2DCopyFactory createGraph2DCopyFactory() {
    return (Graph2DCopyFactory)GraphBase.wrap(new Yu(), Graph2DCopyFactory.class);
  }

  public Graph2DCopyFactory.RecursiveGraph2DCopyFactory createRecursiveGraph2DCopyFactory() {
    return (Graph2DCopyFactory.RecursiveGraph2DCopyFactory)GraphBase.wrap(new wM(), Graph2DCopyFactory.RecursiveGraph2DCopyFactory.class);
  }

  public Graph2DCopyFactory.HierarchicGraph2DCopyFactory createHierarchicGraph2DCopyFactory() {
    return (Graph2DCopyFactory.HierarchicGraph2DCopyFactory)GraphBase.wrap(new M8(), Graph2DCopyFactory.HierarchicGraph2DCopyFactory.class);
  }

  public MouseInputEditorProvider createMouseInputEditorProvider(My editors) {
    return (MouseInputEditorProvider)GraphBase.wrap(editors, MouseInputEditorProvider.class);
  }
}
