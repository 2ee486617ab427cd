// Stand-in for the host platform: the selection in a drawn graph. No graph is drawn here, so nothing is selected.
package com.intellij.openapi.graph.services;

import com.intellij.diagram.DiagramNode;
import com.intellij.uml.UmlGraphBuilder;

import java.util.Collection;
import java.util.List;

public final class GraphSelectionService {
  private static final GraphSelectionService INSTANCE = new GraphSelectionService();

  public static GraphSelectionService getInstance() {
    return INSTANCE;
  }

  /** The nodes of the diagram whose graph nodes are selected; none here. */
  public Collection<DiagramNode<?>> getSelectedModelNodes(UmlGraphBuilder builder) {
    // Always empty here; the platform returns the selected nodes.
    return List.of();
  }
}
