// Stand-in for the host platform: a token of the syntax tree that is its own program element.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public interface LeafPsiElement extends PsiElement, LeafElement {
  IElementType getElementType();

  /** Where the token starts in its file. */
  default int getStartOffset() {
    return getTextRange().getStartOffset();
  }
}
