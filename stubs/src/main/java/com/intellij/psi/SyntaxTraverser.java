// Stand-in for the host platform: walks syntax trees.
package com.intellij.psi;

import com.intellij.lang.ASTNode;

import java.util.ArrayList;
import java.util.List;

public final class SyntaxTraverser {
  public static Api astApi() {
    return new Api();
  }

  public static final class Api {
    /** The node's parents, nearest first. */
    public List<ASTNode> parents(ASTNode node) {
      List<ASTNode> parents = new ArrayList<>();
      for (ASTNode parent = node.getTreeParent(); parent != null; parent = parent.getTreeParent()) parents.add(parent);
      return parents;
    }
  }
}
