// Stand-in for the JavaScript language core: the context that comparisons of types share.
package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

public final class JSTypeComparingContextService {
  private JSTypeComparingContextService() {
  }

  /** A new context for comparing types at [place]. */
  public static ProcessingContext createProcessingContextWithCache(PsiElement place) {
    return new ProcessingContext();
  }

  /** A new context for telling whether one type is a subtype of another at [place]. */
  public static ProcessingContext createSubtypingProcessingContext(PsiElement place) {
    return new ProcessingContext();
  }
}
