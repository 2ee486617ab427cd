// Stand-in for the host platform: maps a file's content to the keys and values of an index.
package com.intellij.util.indexing;

import java.util.Map;

@FunctionalInterface
public interface DataIndexer<K, V, I> {
  Map<K, V> map(I inputData);
}
