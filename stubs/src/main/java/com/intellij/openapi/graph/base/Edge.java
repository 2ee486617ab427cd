// Stand-in for the host platform: an edge of the graph API.
package com.intellij.openapi.graph.base;

public interface Edge {
  Node source();

  Node target();
}
