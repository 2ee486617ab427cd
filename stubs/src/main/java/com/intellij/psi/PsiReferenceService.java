// Stand-in for the host platform: the references of an element, as the element gives them.
package com.intellij.psi;

import java.util.List;

public class PsiReferenceService {
  private static final PsiReferenceService INSTANCE = new PsiReferenceService();

  public static PsiReferenceService getService() {
    return INSTANCE;
  }

  /** The references of [element]; the [hints] narrow nothing here. */
  public List<PsiReference> getReferences(PsiElement element, Hints hints) {
    return List.of(element.getReferences());
  }

  /** What the references are wanted for: those to [target], or those at [offsetInElement]. */
  public static class Hints {
    public final PsiElement target;
    public final Integer offsetInElement;

    public Hints(PsiElement target, Integer offsetInElement) {
      this.target = target;
      this.offsetInElement = offsetInElement;
    }
  }
}
