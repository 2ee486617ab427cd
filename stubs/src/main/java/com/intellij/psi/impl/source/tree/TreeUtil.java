// Stand-in for the host platform: walks along syntax nodes.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.TokenSet;

public final class TreeUtil {
  private TreeUtil() {
  }

  /** [start] or the first of its next siblings whose type is in [types], or null. */
  public static ASTNode findSibling(ASTNode start, TokenSet types) {
    for (ASTNode node = start; node != null; node = node.getTreeNext()) {
      if (types.contains(node.getElementType())) return node;
    }
    return null;
  }
}
