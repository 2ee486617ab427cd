// Stand-in for the host platform: a node of the graph API.
package com.intellij.openapi.graph.base;

public interface Node {
  Graph getGraph();
}
