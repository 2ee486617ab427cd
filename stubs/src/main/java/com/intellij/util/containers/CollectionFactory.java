// Stand-in for the host platform: factories of collections; here soft values are kept like any others.
package com.intellij.util.containers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CollectionFactory {
  /** A set of strings that tells them apart regardless of case. */
  public static java.util.Set<String> createCaseInsensitiveStringSet() {
    // Sorted here; the platform's set is hashed instead.
    return new java.util.TreeSet<>(String.CASE_INSENSITIVE_ORDER);
  }

  private CollectionFactory() { }

  public static <K, V> java.util.concurrent.ConcurrentMap<K, V> createConcurrentSoftMap() {
    return new ConcurrentHashMap<>();
  }

  /** Here weak keys are kept like any others. */
  public static <K, V> java.util.concurrent.ConcurrentMap<K, V> createConcurrentWeakMap() {
    return new ConcurrentHashMap<>();
  }
}
