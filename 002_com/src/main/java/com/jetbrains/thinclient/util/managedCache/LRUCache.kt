package com.jetbrains.thinclient.util.managedCache

/** A map that drops its least recently used entry once it holds more than [maxSize]. */
internal class LRUCache<K, V>(private val maxSize: Int = 1024) : LinkedHashMap<K, V>(16, 0.75f, true) {
  /**
   * Access order (the third argument) counts reads as use: at 1024, the 1025th entry drops the
   * least recently used.
   */
  override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
}
