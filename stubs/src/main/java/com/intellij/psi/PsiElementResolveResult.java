// Stand-in for the host platform: a reference target that is an element.
package com.intellij.psi;

public record PsiElementResolveResult(PsiElement element) implements ResolveResult {
  @Override
  public PsiElement getElement() {
    return element;
  }

  /** One result for each of [elements]. */
  public static ResolveResult[] createResults(java.util.Collection<? extends PsiElement> elements) {
    return elements.stream().map(PsiElementResolveResult::new).toArray(ResolveResult[]::new);
  }
}
