// Stand-in for the host platform: a cursor over nodes.
package com.intellij.openapi.graph.base;

public interface NodeCursor {
  boolean ok();

  void next();

  Node node();
}
