// Stand-in for the JavaScript language core: marks code that runs while a gist is computed.
package com.intellij.lang.javascript.evaluation;

import com.intellij.psi.PsiElement;

public final class JSTypeEvaluationLocationProvider {
  private static final ThreadLocal<PsiElement> GIST_CALCULATION = new ThreadLocal<>();

  private static final ThreadLocal<com.intellij.psi.PsiFile> TYPE_EVALUATION_CONFIG_FILE = new ThreadLocal<>();

  /** The config file that type evaluation on this thread follows, or null when it follows none. */
  public static com.intellij.psi.PsiFile getTypeEvaluationConfigFile() {
    return TYPE_EVALUATION_CONFIG_FILE.get();
  }

  private static final ThreadLocal<com.intellij.lang.typescript.tsconfig.TypeScriptConfig> TYPE_EVALUATION_CONFIG = new ThreadLocal<>();

  /** The TypeScript config that type evaluation on this thread follows, or null when it follows none. */
  public static com.intellij.lang.typescript.tsconfig.TypeScriptConfig getTypeEvaluationConfig() {
    return TYPE_EVALUATION_CONFIG.get();
  }

  private static final ThreadLocal<PsiElement> TYPE_EVALUATION_LOCATION = new ThreadLocal<>();

  /** The place that types are evaluated at on this thread, or null when none is set. */
  public static PsiElement getTypeEvaluationLocation() {
    return TYPE_EVALUATION_LOCATION.get();
  }

  /** Fails unless a place that types are evaluated at is set on this thread. */
  public static void assertLocationIsSet() {
    if (TYPE_EVALUATION_LOCATION.get() == null) throw new IllegalStateException("No type evaluation location is set");
  }

  /** Computes [computation] with [location] as the place that types are evaluated at. */
  public static <T> T withTypeEvaluationLocation(PsiElement location, kotlin.jvm.functions.Function0<? extends T> computation) {
    Object[] result = new Object[1];
    withTypeEvaluationLocation(location, () -> { result[0] = computation.invoke(); });
    @SuppressWarnings("unchecked") T value = (T)result[0];
    return value;
  }

  /** Runs [runnable] with [location] as the place that types are evaluated at. */
  public static void withTypeEvaluationLocation(PsiElement location, Runnable runnable) {
    PsiElement old = TYPE_EVALUATION_LOCATION.get();
    TYPE_EVALUATION_LOCATION.set(location);
    try {
      runnable.run();
    }
    finally {
      TYPE_EVALUATION_LOCATION.set(old);
    }
  }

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
