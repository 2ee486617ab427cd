// Stand-in for the host platform: concurrent collections.
package com.intellij.concurrency;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentCollectionFactory {
  public static <K, V> java.util.concurrent.ConcurrentMap<K, V> createConcurrentMap() {
    return new ConcurrentHashMap<>();
  }

  /** A concurrent map with int keys. */
  public static <V> com.intellij.util.containers.ConcurrentIntObjectMap<V> createConcurrentIntObjectMap() {
    return new IntObjectMap<>();
  }

  /** A concurrent map with int keys whose values the host may drop when memory is low; here they are kept. */
  public static <V> com.intellij.util.containers.ConcurrentIntObjectMap<V> createConcurrentIntObjectSoftValueMap() {
    return new IntObjectMap<>();
  }

  private static final class IntObjectMap<V> implements com.intellij.util.containers.ConcurrentIntObjectMap<V> {
    private final ConcurrentHashMap<Integer, V> myMap = new ConcurrentHashMap<>();

    @Override
    public V get(int key) {
      return myMap.get(key);
    }

    @Override
    public V put(int key, V value) {
      return myMap.put(key, value);
    }

    @Override
    public V putIfAbsent(int key, V value) {
      return myMap.putIfAbsent(key, value);
    }

    @Override
    public boolean replace(int key, V oldValue, V newValue) {
      return myMap.replace(key, oldValue, newValue);
    }

    @Override
    public java.util.Collection<V> values() {
      return myMap.values();
    }

    @Override
    public boolean isEmpty() {
      return myMap.isEmpty();
    }

    @Override
    public void clear() {
      myMap.clear();
    }
  }

  public static <T> Set<T> createConcurrentSet() {
    return ConcurrentHashMap.newKeySet();
  }
}
