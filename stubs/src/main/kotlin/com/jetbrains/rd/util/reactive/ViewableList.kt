// Stand-in for the rd protocol library: a list whose items viewers see, each for a lifetime that ends
// when the item is removed.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

interface IViewableList<T : Any> : List<T> {
  fun view(lifetime: Lifetime, handler: (Lifetime, Int, T) -> Unit)

  /** Runs [handler] with the current items, then on each change. */
  fun advise(lifetime: Lifetime, handler: (List<T>) -> Unit)
}

class ViewableList<T : Any> : IViewableList<T>, AbstractMutableList<T>() {
  private class Viewer<T>(val lifetime: Lifetime, val handler: (Lifetime, Int, T) -> Unit) {
    val itemLifetimes = ArrayList<LifetimeDefinition>()
  }

  private val items = ArrayList<T>()
  private val viewers = ArrayList<Viewer<T>>()
  private val changes = Signal<List<T>>()

  override fun view(lifetime: Lifetime, handler: (Lifetime, Int, T) -> Unit) {
    val viewer = Viewer(lifetime, handler)
    viewers.add(viewer)
    lifetime.onTermination { viewers.remove(viewer) }
    items.forEachIndexed { index, item -> show(viewer, index, item) }
  }

  /**
   * Hands over a snapshot of the whole list, unlike rd, whose list advise gives one add, update or
   * remove event for each change; set here sends a removal snapshot and then an addition one.
   */
  override fun advise(lifetime: Lifetime, handler: (List<T>) -> Unit) {
    handler(items.toList())
    changes.advise(lifetime, handler)
  }

  private fun show(viewer: Viewer<T>, index: Int, item: T) {
    val itemLifetime = viewer.lifetime.createNested()
    viewer.itemLifetimes.add(index, itemLifetime)
    viewer.handler(itemLifetime, index, item)
  }

  override val size: Int get() = items.size

  override fun get(index: Int): T = items[index]

  override fun add(index: Int, element: T) {
    items.add(index, element)
    viewers.toList().forEach { show(it, index, element) }
    changes.fire(items.toList())
  }

  override fun removeAt(index: Int): T {
    val item = items.removeAt(index)
    viewers.toList().forEach { it.itemLifetimes.removeAt(index).terminate() }
    changes.fire(items.toList())
    return item
  }

  override fun set(index: Int, element: T): T {
    val old = removeAt(index)
    add(index, element)
    return old
  }
}
