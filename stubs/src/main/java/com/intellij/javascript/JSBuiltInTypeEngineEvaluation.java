// Stand-in for the JavaScript language core: whether type evaluation on this thread is forced to the built-in engine.
package com.intellij.javascript;

public final class JSBuiltInTypeEngineEvaluation {
  private static final ThreadLocal<Boolean> FORCED = ThreadLocal.withInitial(() -> false);

  private JSBuiltInTypeEngineEvaluation() {
  }

  public static boolean isBuiltInTypeEngineForced() {
    return FORCED.get();
  }

  /** Runs [computation] with type evaluation on this thread forced to the built-in engine. */
  public static <T> T forceTypeEngine(java.util.function.Supplier<T> computation) {
    boolean old = FORCED.get();
    FORCED.set(true);
    try {
      return computation.get();
    }
    finally {
      FORCED.set(old);
    }
  }
}
