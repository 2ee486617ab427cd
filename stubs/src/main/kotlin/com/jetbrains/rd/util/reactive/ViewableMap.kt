// Stand-in for the rd protocol library: a map whose entries viewers see, each for a lifetime that ends
// when the entry is removed or replaced.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

interface IViewableMap<K : Any, V : Any> : Map<K, V> {
  fun view(lifetime: Lifetime, handler: (Lifetime, Map.Entry<K, V>) -> Unit)

  fun view(lifetime: Lifetime, handler: (Lifetime, K, V) -> Unit) =
    view(lifetime) { entryLifetime: Lifetime, entry: Map.Entry<K, V> -> handler(entryLifetime, entry.key, entry.value) }
}

class ViewableMap<K : Any, V : Any> : IViewableMap<K, V>, MutableMap<K, V> {
  private class Viewer<K, V>(val lifetime: Lifetime, val handler: (Lifetime, Map.Entry<K, V>) -> Unit) {
    val entryLifetimes = HashMap<K, LifetimeDefinition>()
  }

  private val map = LinkedHashMap<K, V>()
  private val viewers = ArrayList<Viewer<K, V>>()

  override fun view(lifetime: Lifetime, handler: (Lifetime, Map.Entry<K, V>) -> Unit) {
    val viewer = Viewer(lifetime, handler)
    viewers.add(viewer)
    lifetime.onTermination { viewers.remove(viewer) }
    map.entries.toList().forEach { show(viewer, it.key, it.value) }
  }

  private fun show(viewer: Viewer<K, V>, key: K, value: V) {
    val entryLifetime = viewer.lifetime.createNested()
    viewer.entryLifetimes[key] = entryLifetime
    viewer.handler(entryLifetime, java.util.AbstractMap.SimpleImmutableEntry(key, value))
  }

  /**
   * Always ends the key's entry lifetimes and shows the entry again, even when the new value
   * equals the old; rd's map fires no event for an equal value, so its viewers keep that entry.
   */
  override fun put(key: K, value: V): V? {
    val old = remove(key)
    map[key] = value
    viewers.toList().forEach { show(it, key, value) }
    return old
  }

  override fun remove(key: K): V? {
    if (!map.containsKey(key)) return null
    val old = map.remove(key)
    viewers.toList().forEach { it.entryLifetimes.remove(key)?.terminate() }
    return old
  }

  /** Tells [handler] of each entry added to this map and of each removed, while [lifetime] lasts. */
  fun adviseAddRemove(lifetime: Lifetime, handler: (AddRemove, K, V) -> Unit) =
    view(lifetime) { entryLifetime: Lifetime, key: K, value: V ->
      handler(AddRemove.Add, key, value)
      entryLifetime.onTermination { handler(AddRemove.Remove, key, value) }
    }

  override fun putAll(from: Map<out K, V>) = from.forEach { (k, v) -> put(k, v) }

  override fun clear() = map.keys.toList().forEach { remove(it) }

  override val size: Int get() = map.size
  override fun isEmpty(): Boolean = map.isEmpty()
  override fun containsKey(key: K): Boolean = map.containsKey(key)
  override fun containsValue(value: V): Boolean = map.containsValue(value)
  override fun get(key: K): V? = map[key]
  override val keys: MutableSet<K> get() = map.keys
  override val values: MutableCollection<V> get() = map.values
  override val entries: MutableSet<MutableMap.MutableEntry<K, V>> get() = map.entries
}

/** Keeps [target] holding [transform] of each entry of this map. */
fun <K : Any, V : Any, R : Any> IViewableMap<K, V>.flowInto(lifetime: Lifetime, target: MutableMap<K, R>, transform: (V) -> R) =
  view(lifetime) { entryLifetime: Lifetime, key: K, value: V ->
    target[key] = transform(value)
    entryLifetime.onTermination { target.remove(key) }
  }

/** Keeps [target] holding the value of this source. */
fun <T> ISource<T>.flowInto(lifetime: Lifetime, target: Property<T>) = advise(lifetime) { target.value = it }

enum class AddRemove { Add, Remove }
