// Stand-in for the host platform: what lies at a point of a view.
package com.intellij.openapi.graph.view;

public interface HitInfo {
  Object getHit();
}
