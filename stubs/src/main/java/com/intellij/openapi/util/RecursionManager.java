// Stand-in for the host platform: makes recursion guards.
package com.intellij.openapi.util;

public final class RecursionManager {
  private RecursionManager() { }

  public static <Key> RecursionGuard<Key> createGuard(String id) { return new RecursionGuard<>(); }

  private static final RecursionGuard<Object> ourGuard = new RecursionGuard<>();

  /** The computation's result, or null when [key] is already being computed on this thread. */
  public static <T> T doPreventingRecursion(Object key, boolean memoize, Computable<T> computation) {
    return ourGuard.computePreventingRecursion(key, memoize, computation::compute);
  }
}
