// Stand-in for the host platform: a concurrent map with int keys.
package com.intellij.util.containers;

import java.util.Collection;

public interface ConcurrentIntObjectMap<V> {
  V get(int key);

  /** Puts [value] under [key]; the value it had, or null. */
  V put(int key, V value);

  /** Puts [value] unless [key] has one; the value it had, or null. */
  V putIfAbsent(int key, V value);

  /** Puts [newValue] if [key] still has [oldValue]; whether it did. */
  boolean replace(int key, V oldValue, V newValue);

  Collection<V> values();

  boolean isEmpty();

  void clear();
}
