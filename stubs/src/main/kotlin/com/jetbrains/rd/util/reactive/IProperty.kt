// Stand-in for the rd protocol library: a value that can be set, and whose changes handlers advise for a lifetime.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.Maybe
import com.jetbrains.rd.util.lifetime.Lifetime

interface IProperty<T> : ISource<T> {
  var value: T

  val change: ISource<T>

  fun set(newValue: T)
}

/** Advises [handler] of the current value and each change, with the value before it ([Maybe.None] at first). */
fun <T> IProperty<T>.adviseWithPrev(lifetime: Lifetime, handler: (prev: Maybe<T>, cur: T) -> Unit) {
  var previous: Maybe<T> = Maybe.None
  advise(lifetime) {
    handler(previous, it)
    previous = Maybe.Just(it)
  }
}
