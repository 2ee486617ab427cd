// Stand-in for the host platform: helpers of the syntax tree. The syntax trees here can't be changed.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

public final class SharedImplUtil {
  private SharedImplUtil() {
  }

  /** The element of [node]'s parent in the syntax tree, or null. */
  public static PsiElement getParent(ASTNode node) {
    ASTNode parent = node.getTreeParent();
    return parent == null ? null : parent.getPsi();
  }

  /** Puts [first]..[last] into [parent] before (or after) [anchor]; the syntax trees here can't be changed. */
  public static PsiElement addRange(PsiElement parent, PsiElement first, PsiElement last, ASTNode anchor, Boolean before) {
    // Unlike the platform, which inserts the nodes, this stub always throws.
    throw new com.intellij.util.IncorrectOperationException("The syntax tree can't be changed here");
  }
}
