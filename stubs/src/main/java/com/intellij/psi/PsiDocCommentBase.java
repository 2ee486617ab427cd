// Stand-in for the host platform: a documentation comment, which documents its owner.
package com.intellij.psi;

public interface PsiDocCommentBase extends PsiComment {
  /** The element the comment documents, or null. */
  PsiElement getOwner();
}
