// Stand-in for the JavaScript language core: whether type evaluation on this thread is forced to the built-in engine.
package com.intellij.javascript;

public final class JSBuiltInTypeEngineEvaluation {
  private static final ThreadLocal<Boolean> FORCED = ThreadLocal.withInitial(() -> false);

  private JSBuiltInTypeEngineEvaluation() {
  }

  public static boolean isBuiltInTypeEngineForced() {
    return FORCED.get();
  }
}
