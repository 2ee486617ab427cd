// Stand-in for the JavaScript language core: marks code that runs while a gist is computed.
package com.intellij.lang.javascript.evaluation;

import com.intellij.psi.PsiElement;

public final class JSTypeEvaluationLocationProvider {
  private static final ThreadLocal<PsiElement> GIST_CALCULATION = new ThreadLocal<>();

  public static void withGistCalculation(PsiElement file, Runnable runnable) {
    PsiElement old = GIST_CALCULATION.get();
    GIST_CALCULATION.set(file);
    try {
      runnable.run();
    }
    finally {
      GIST_CALCULATION.set(old);
    }
  }
}
