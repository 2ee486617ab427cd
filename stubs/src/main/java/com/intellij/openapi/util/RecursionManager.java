// Stand-in for the host platform: makes recursion guards.
package com.intellij.openapi.util;

public final class RecursionManager {
  private RecursionManager() { }

  public static <Key> RecursionGuard<Key> createGuard(String id) { return new RecursionGuard<>(); }
}
