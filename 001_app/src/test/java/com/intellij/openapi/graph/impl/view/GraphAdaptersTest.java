/*
 * Tests the adapters that GraphManager hands out. A model-view manager builds a view graph from a
 * model and keeps it in step as model nodes are added and removed, and copy factories copy graphs.
 * A mouse input editor provider finds editors from registered entries, and wrapped events expose
 * the editing and graph event interfaces.
 */
package com.intellij.openapi.graph.impl.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;

import com.intellij.openapi.graph.GraphManager;
import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DCopyFactory;
import com.intellij.openapi.graph.view.Graph2DEvent;
import com.intellij.openapi.graph.view.ModelViewManager;
import com.intellij.openapi.graph.view.Mouse2DEvent;
import com.intellij.openapi.graph.view.MouseInputEditor;
import com.intellij.openapi.graph.view.MouseInputEditorProvider;

import W.y.By;
import W.y.My;
import W.y.W4;
import W.y.Yd;
import W.y.sd;
import W.y.xi;
import W.y.y8;

import org.junit.jupiter.api.Test;

class GraphAdaptersTest {

  @Test
  void viewGraphsFollowTheModel() {
    GraphManager manager = GraphManager.getGraphManager();
    Graph2D model = manager.createGraph2D();
    Node a = model.createNode();
    Node b = model.createNode();
    Edge ab = model.createEdge(a, b);
    ModelViewManager views = manager.createModelViewManager(model);
    assertTrue(views instanceof ModelViewManagerImpl);
    Graph2DCopyFactory factory = manager.createGraph2DCopyFactory();
    assertTrue(factory instanceof Graph2DCopyFactoryImpl);

    // The copy factory copies both nodes and the edge into the view, and view nodes and edges map
    // back to the same model objects.
    Graph view = views.createViewGraph(factory, null, true);
    assertTrue(view instanceof Graph2D);
    assertEquals(2, view.nodeCount());
    assertEquals(1, view.edgeCount());
    Node viewA = views.getViewNode(a, view);
    assertSame(a, views.getModelNode(viewA));
    assertSame(ab, views.getModelEdge(views.getViewEdge(ab, view)));

    // A node created in the model appears in the view. Removing a from the model removes its view
    // node and the edge attached to it.
    Node c = views.createModelNode(true);
    assertEquals(3, view.nodeCount());
    views.removeModelNode(a, true);
    assertNull(views.getViewNode(a, view));
    assertEquals(2, view.nodeCount());
    assertEquals(0, view.edgeCount());
    assertTrue(views.getFilter(view) instanceof ModelViewManager.Filter);
    assertTrue(views.getViewNode(c, view) != null);

    Graph2D copy = manager.createGraph2D();
    Graph2DCopyFactory.RecursiveGraph2DCopyFactory recursive = manager.createRecursiveGraph2DCopyFactory();
    // copyRecursively fills the empty copy with as many nodes as the model has.
    recursive.copyRecursively(model, copy);
    assertEquals(model.nodeCount(), copy.nodeCount());
    assertTrue(manager.createHierarchicGraph2DCopyFactory().createGraph() != null);
  }

  @Test
  void mouseEditorsTakeTheEventsOfTheirHit() {
    xi editor = new xi();
    My editors = new My();
    editors.register("label", editor);
    MouseInputEditorProvider provider = GraphManager.getGraphManager().createMouseInputEditorProvider(editors);
    Yd view = new Yd(new y8());
    assertNull(provider.findMouseInputEditor(view, 1, 2, new W4("nothing")));
    MouseInputEditor found = provider.findMouseInputEditor(view, 1, 2, new W4("label"));
    assertTrue(found instanceof MouseInputEditorImpl);

    Mouse2DEvent press = (Mouse2DEvent)GraphBase.wrap(new By(view, view, MouseEvent.MOUSE_PRESSED, 5L, 0, 1, 2, 1, 1, false), Mouse2DEvent.class);
    Mouse2DEvent release = (Mouse2DEvent)GraphBase.wrap(new By(view, view, MouseEvent.MOUSE_RELEASED, 6L, 0, 3, 4, 1, 1, false), Mouse2DEvent.class);
    assertEquals(2.0, press.getY());
    assertSame(view, press.getDispatcher());
    // A press starts editing and a release does not.
    assertTrue(found.startsEditing(press));
    assertFalse(found.startsEditing(release));
    int[] changes = new int[1];
    found.addChangeListener(e -> changes[0]++);
    found.startEditing();
    assertTrue(found.isEditing());
    // A release arriving while editing ends the edit.
    found.mouse2DEventHappened(release);
    assertFalse(found.isEditing());
    // Two change notifications arrive, one when editing starts and one when it stops.
    assertEquals(2, changes[0]);

    y8 graph = new y8();
    Graph2DEvent event = (Graph2DEvent)GraphBase.wrap(new sd(graph, "node", "label", "a", "b"), Graph2DEvent.class);
    assertSame(graph, event.getGraph2D());
    assertEquals("node", event.getSubject());
    assertEquals("label", event.getPropertyName());
  }
}
