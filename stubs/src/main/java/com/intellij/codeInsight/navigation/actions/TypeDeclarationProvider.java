// Stand-in for the host platform: finds the declarations of a symbol's type, for Go to Type Declaration.
package com.intellij.codeInsight.navigation.actions;

import com.intellij.psi.PsiElement;

public interface TypeDeclarationProvider {
  /** The declarations of [symbol]'s type, or null when this provider does not handle it. */
  PsiElement[] getSymbolTypeDeclarations(PsiElement symbol);
}
