// Stand-in for the host platform: a graph that is drawn in a view.
package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.base.Graph;

public interface Graph2D extends Graph {
  /** Whether no node or edge is selected; a graph is not drawn here, so nothing is. */
  default boolean isSelectionEmpty() {
    return true;
  }

  /** The data kept under [key] for the graph's elements; none is kept here. */
  default com.intellij.openapi.graph.base.DataProvider getDataProvider(Object key) {
    return null;
  }
}
