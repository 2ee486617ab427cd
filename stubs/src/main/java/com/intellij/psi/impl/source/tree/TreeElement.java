// Stand-in for the host platform: a node of a file's syntax tree as the tree itself holds it.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;

public interface TreeElement extends ASTNode {
  TreeElement getTreePrev();
}
