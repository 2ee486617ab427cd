// Stand-in for the host platform: a reference target that is an element.
package com.intellij.psi;

public record PsiElementResolveResult(PsiElement element, boolean validResult) implements ResolveResult {
  public PsiElementResolveResult(PsiElement element) {
    this(element, true);
  }

  @Override
  public PsiElement getElement() {
    return element;
  }

  @Override
  public boolean isValidResult() {
    return validResult;
  }

  /** One result for each of [elements]. */
  public static ResolveResult[] createResults(java.util.Collection<? extends PsiElement> elements) {
    return elements.stream().map(PsiElementResolveResult::new).toArray(ResolveResult[]::new);
  }
}
