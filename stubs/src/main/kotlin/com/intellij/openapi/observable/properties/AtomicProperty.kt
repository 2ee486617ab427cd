// Stand-in for the host platform: a property that holds a value and tells its listeners when it changes.
package com.intellij.openapi.observable.properties

import java.util.concurrent.CopyOnWriteArrayList

class AtomicProperty<T>(@Volatile private var value: T) {
  private val listeners = CopyOnWriteArrayList<(T) -> Unit>()

  fun get(): T = value

  fun set(value: T) {
    this.value = value
    listeners.forEach { it(value) }
  }

  fun afterChange(listener: (T) -> Unit) {
    listeners.add(listener)
  }
}
