// Stand-in for the rd protocol library: a property of a protocol model; handlers hear its value and each change.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.reactive.Signal

class RdProperty<T>(initial: T) : IProperty<T> {
  private val changes = Signal<T>()

  @Volatile
  override var value: T = initial
    set(newValue) {
      // Fires on equal values too, unlike rd.
      field = newValue
      changes.fire(newValue)
    }

  override val change: ISource<T> get() = changes

  override fun set(newValue: T) {
    value = newValue
  }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    handler(value)
    changes.advise(lifetime, handler)
  }
}
