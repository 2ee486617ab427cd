// Stand-in for the host platform: one target of a reference.
package com.intellij.psi;

public interface ResolveResult {
  ResolveResult[] EMPTY_ARRAY = new ResolveResult[0];

  PsiElement getElement();

  default boolean isValidResult() {
    return true;
  }
}
