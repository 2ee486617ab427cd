// Stand-in for the rd protocol library: a lifetime that ends once and then runs its termination actions, newest first.
package com.jetbrains.rd.util.lifetime

open class Lifetime internal constructor() {
  private val actions = ArrayList<() -> Unit>()

  @Volatile
  var isTerminated: Boolean = false
    private set

  /** Runs [action] when this lifetime ends, or at once if it has ended. */
  fun onTermination(action: () -> Unit) {
    synchronized(actions) {
      if (!isTerminated) {
        actions.add(action)
        return
      }
    }
    action()
  }

  fun createNested(): LifetimeDefinition = LifetimeDefinition(this)

  /** The coroutine scope of this lifetime, cancelled when it ends. */
  val coroutineScope: kotlinx.coroutines.CoroutineScope by lazy {
    kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob()).also { scope -> onTermination { scope.coroutineContext[kotlinx.coroutines.Job]?.cancel() } }
  }

  /** Runs [action] when this lifetime ends, unless it has ended already. */
  fun onTerminationIfAlive(action: () -> Unit) {
    if (!isTerminated) onTermination(action)
  }

  /** Runs [opening] now and [terminationAction] when this lifetime ends, unless it has ended already. */
  fun bracketIfAlive(opening: () -> Unit, terminationAction: () -> Unit) {
    if (isTerminated) return
    opening()
    onTermination(terminationAction)
  }

  internal fun terminateLifetime() {
    val toRun = synchronized(actions) {
      if (isTerminated) return
      isTerminated = true
      actions.reversed().also { actions.clear() }
    }
    toRun.forEach { it() }
  }

  companion object {
    /** The lifetime that never ends. */
    val Eternal: Lifetime = Lifetime()
  }
}

/** A lifetime that its owner ends with [terminate]; a nested one ends with its parent too. */
class LifetimeDefinition(parent: Lifetime? = null) : Lifetime() {
  init {
    parent?.onTermination { terminate() }
  }

  val lifetime: Lifetime get() = this

  fun terminate() = terminateLifetime()

  fun terminate(supportsTerminationUnderExecuting: Boolean) = terminateLifetime()
}

val Lifetime.isAlive: Boolean get() = !isTerminated

val Lifetime.isNotAlive: Boolean get() = isTerminated
