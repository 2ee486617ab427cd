/*
 * Keeps up to two non-null keys with their values in fixed slots. put fills the first slot before
 * the second. Lookups compare the key against each slot. writableEntries hands out entry views
 * that write back into their slot, and copyTo replays the filled slots into another map.
 */
package com.intellij.lang.typescript.tsc.gen

internal class DoubleEntryCompactMap<P> : AbstractCompactValueMap<P>() {

  private var firstKey: P? = null
  private var firstValue: Any? = null
  private var secondKey: P? = null
  private var secondValue: Any? = null

  /**
   * Because the first slot always fills first, a null firstKey means empty; with both keys set the
   * size is 2.
   */
  override val size: Int
    get() = if (firstKey == null) 0 else if (secondKey == null) 1 else 2

  override fun get(key: P): Any? {
    return if (key == null) null else if (key == firstKey) firstValue else if (key == secondKey) secondValue else null
  }

  override fun containsKey(key: P): Boolean {
    return key != null && (key == firstKey || key == secondKey)
  }

  override val writableEntries: Set<MutableMap.MutableEntry<P, Any?>>
    get() = if (firstKey == null) setOf() else if (secondKey == null) setOf(firstEntry) else setOf(firstEntry, secondEntry)

  /**
   * Each read builds a new view whose key uses !!, so writableEntries only builds views for filled
   * slots.
   */
  val firstEntry: MutableMap.MutableEntry<P, Any?>
    get() = object : MutableMap.MutableEntry<P, Any?> {
      override val key: P
        get() = firstKey!!
      override val value: Any? get() = firstValue
      override fun setValue(newValue: Any?): Any? {
        val oldValue = firstValue
        firstValue = newValue
        return oldValue
      }
    }

  val secondEntry: MutableMap.MutableEntry<P, Any?>
    get() = object : MutableMap.MutableEntry<P, Any?> {
      override val key: P
        get() = secondKey!!
      override val value: Any? get() = secondValue
      override fun setValue(newValue: Any?): Any? {
        val oldValue = secondValue
        secondValue = newValue
        return oldValue
      }
    }

  /**
   * A key already present overwrites its value; otherwise it takes the first free slot, and a
   * third distinct key throws instead of evicting.
   */
  override fun put(key: P, value: Any?) {
    if (key == null) throw IllegalArgumentException("Key must not be null")
    if (firstKey == key) {
      firstValue = value
    }
    else if (firstKey == null) {
      firstKey = key
      firstValue = value
    }
    else if (secondKey == key) {
      secondValue = value
    }
    else if (secondKey == null) {
      secondKey = key
      secondValue = value
    }
    else throw IllegalStateException("Map is full")
  }

  /**
   * Copies in slot order and does nothing when the map is empty.
   */
  override fun copyTo(to: TscDataCompactMap<P>) {
    if (firstKey != null) {
      to.put(firstKey!!, firstValue)
      if (secondKey != null) {
        to.put(secondKey!!, secondValue)
      }
    }
  }
}
