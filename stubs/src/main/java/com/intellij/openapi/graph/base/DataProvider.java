// Stand-in for the host platform: data that a graph keeps for its elements, by element.
package com.intellij.openapi.graph.base;

public interface DataProvider {
  Object get(Object dataHolder);
}
