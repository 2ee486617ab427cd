// Stand-in for the host platform: a node of the syntax tree that has children.
package com.intellij.psi.impl.source.tree;

public interface CompositeElement extends TreeElement {
  @Override
  TreeElement getFirstChildNode();
}
