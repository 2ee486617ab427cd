// Stand-in for the host platform: a node of the structure view.
package com.intellij.ide.structureView;

public interface StructureViewTreeElement {
  Object getValue();

  StructureViewTreeElement[] getChildren();
}
