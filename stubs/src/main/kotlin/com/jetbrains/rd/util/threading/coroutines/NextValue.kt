// Stand-in for the rd protocol library: waits for a property to become true.
package com.jetbrains.rd.util.threading.coroutines

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IProperty
import kotlinx.coroutines.CompletableDeferred

/** The property's value once it is true, at once if it is true now. */
suspend fun IProperty<Boolean>.nextTrueValue(): Boolean {
  val next = CompletableDeferred<Boolean>()
  val lifetime = LifetimeDefinition()
  try {
    advise(lifetime) { if (it) next.complete(true) }
    return next.await()
  }
  finally {
    lifetime.terminate()
  }
}
