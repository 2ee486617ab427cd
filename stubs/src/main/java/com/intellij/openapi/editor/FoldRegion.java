// Stand-in for the host platform: a folded range of an editor's text.
package com.intellij.openapi.editor;

public interface FoldRegion {
  void setExpanded(boolean expanded);
}
