// Stand-in for the host platform: helpers of the syntax tree. The syntax trees here can't be changed.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

public final class SharedImplUtil {
  private SharedImplUtil() {
  }

  /** Puts [first]..[last] into [parent] before (or after) [anchor]; the syntax trees here can't be changed. */
  public static PsiElement addRange(PsiElement parent, PsiElement first, PsiElement last, ASTNode anchor, Boolean before) {
    throw new com.intellij.util.IncorrectOperationException("The syntax tree can't be changed here");
  }
}
