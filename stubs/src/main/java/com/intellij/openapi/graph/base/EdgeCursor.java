// Stand-in for the host platform: a cursor over edges.
package com.intellij.openapi.graph.base;

public interface EdgeCursor {
  boolean ok();

  void next();

  Edge edge();
}
