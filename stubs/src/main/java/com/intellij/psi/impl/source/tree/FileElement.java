// Stand-in for the host platform: the root node of a file's syntax tree.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;

public interface FileElement extends ASTNode {
}
