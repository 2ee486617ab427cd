/*
 * An empty map in which every lookup misses, the entry set is empty, copyTo does nothing and every
 * put throws, so storing anything needs a different map.
 */
package com.intellij.lang.typescript.tsc.gen

internal object EmptyCompactMap : AbstractCompactValueMap<TscObjectProperty>() {
  private var count: Int = 0
  override val size: Int get() = count
  override fun get(key: TscObjectProperty): Any? = null
  override fun containsKey(key: TscObjectProperty): Boolean = false
  override val writableEntries: Set<MutableMap.MutableEntry<TscObjectProperty, Any?>> = setOf()

  override fun put(key: TscObjectProperty, value: Any?): Nothing {
    throw IllegalStateException("Map is full")
  }

  override fun copyTo(to: TscDataCompactMap<TscObjectProperty>) {
  }

}
