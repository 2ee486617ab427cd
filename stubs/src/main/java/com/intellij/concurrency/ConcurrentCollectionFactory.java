// Stand-in for the host platform: concurrent collections.
package com.intellij.concurrency;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentCollectionFactory {
  public static <K, V> java.util.concurrent.ConcurrentMap<K, V> createConcurrentMap() {
    return new ConcurrentHashMap<>();
  }

  public static <T> Set<T> createConcurrentSet() {
    return ConcurrentHashMap.newKeySet();
  }
}
