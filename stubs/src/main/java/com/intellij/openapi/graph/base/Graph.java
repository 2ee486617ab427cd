// Stand-in for the host platform: a graph of the graph API.
package com.intellij.openapi.graph.base;

public interface Graph {
  Node createNode();

  Edge createEdge(Node source, Node target);

  int nodeCount();

  int edgeCount();

  NodeCursor nodes();

  EdgeCursor edges();
}
