// Stand-in for the host platform: a reference target that is an element.
package com.intellij.psi;

public record PsiElementResolveResult(PsiElement element) implements ResolveResult {
  @Override
  public PsiElement getElement() {
    return element;
  }
}
