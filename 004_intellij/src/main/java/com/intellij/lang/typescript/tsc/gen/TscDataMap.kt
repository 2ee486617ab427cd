package com.intellij.lang.typescript.tsc.gen

/**
 * Write access to a data map during [TscDataMap.update] or [ObjectBuilder.updateData].
 */
interface TscDataMapModifier<K> {
  /**
   * A key counts toward the map's size only the first time it is set.
   */
  operator fun set(key: K, value: Any?)

  fun getEntries(): Set<MutableMap.MutableEntry<K, Any?>>
}

/**
 * Sets a key of the data map whose key type the caller only knows at run time.
 */
@Suppress("UNCHECKED_CAST")
operator fun TscDataMapModifier<*>.set(key: TscObjectProperty, value: Any?) = (this as TscDataMapModifier<Any>).set(key, value)

/**
 * The storage behind a [TscDataMap]: it holds a fixed number of entries and copies itself into a larger one when full.
 */
interface TscDataCompactMap<P> {
  val writableEntries: Set<MutableMap.MutableEntry<P, Any?>>

  fun get(key: P): Any?

  fun containsKey(key: P): Boolean

  fun put(key: P, value: Any?)

  fun copyTo(to: TscDataCompactMap<P>)
}

internal abstract class AbstractCompactValueMap<P> : TscDataCompactMap<P> {
  abstract val size: Int
}

/**
 * The properties of one tsc object, keyed by the constants of its property enum.
 * Most objects carry a few properties, so small maps are kept in fixed slots and only larger ones use a hash map.
 */
abstract class TscDataMap<P> where P : Enum<P>, P : TscObjectProperty {

  /**
   * Volatile so readers, which take no lock, see the map swapped by update; all writes happen
   * inside the synchronized update.
   */
  @Suppress("UNCHECKED_CAST")
  @Volatile
  private var map: TscDataCompactMap<P> = EmptyCompactMap as TscDataCompactMap<P>

  /**
   * Counts distinct keys; changed only inside update, under the lock.
   */
  private var size: Int = 0

  abstract fun getEnumClass(): Class<P>

  /**
   * Takes any property key, so that maps of unknown kind can be read; a key of another kind gives null.
   */
  @Suppress("UNCHECKED_CAST")
  operator fun get(key: TscObjectProperty): Any? = if (getEnumClass().isInstance(key)) map.get(key as P) else null

  fun containsKey(key: P): Boolean = map.containsKey(key)

  /**
   * Runs [updater] with room for [maxNewEntries] more keys than are stored now.
   */
  @Synchronized
  fun update(maxNewEntries: Int, updater: TscDataMapModifier<P>.() -> Unit) {
    val capacity = size + maxNewEntries
    // More than two keys go to the hash map, as with 1 stored plus 2 new = 3; a hash map is never
    // swapped back.
    if (capacity > 2 && map !is Int2ObjectOpenHashMapAdapter<*>) {
      val larger = Int2ObjectOpenHashMapAdapter(getEnumClass(), capacity)
      map.copyTo(larger)
      map = larger
    }
    else if (capacity > 0 && map === EmptyCompactMap) {
      map = DoubleEntryCompactMap()
    }
    // The modifier writes into this map; setting more new keys than maxNewEntries goes beyond the
    // room made above.
    val target = map
    object : TscDataMapModifier<P> {
      override fun set(key: P, value: Any?) {
        if (!target.containsKey(key)) size++
        target.put(key, value)
      }

      override fun getEntries(): Set<MutableMap.MutableEntry<P, Any?>> = target.writableEntries
    }.updater()
  }

  /**
   * A snapshot: later updates do not show in it.
   */
  fun copyAsMap(): Map<P, Any?> = map.writableEntries.associate { it.key to it.value }

  override fun toString(): String = copyAsMap().toString()
}
