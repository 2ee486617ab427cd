// Stand-in for the host platform: the name of a file-based index.
package com.intellij.util.indexing;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ID<K, V> {
  private static final Map<String, ID<?, ?>> IDS = new ConcurrentHashMap<>();
  private final String name;

  private ID(String name) {
    this.name = name;
  }

  /** The index named [name]; one name gives one ID. */
  @SuppressWarnings("unchecked")
  public static <K, V> ID<K, V> create(String name) {
    return (ID<K, V>)IDS.computeIfAbsent(name, ID::new);
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
