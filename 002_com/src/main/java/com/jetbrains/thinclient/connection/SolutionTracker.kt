/*
 * Records which of the host's solutions are open. start launches track, which views the solutions
 * map for the tracker's lifetime and launches one coroutine for each entry. Those coroutines call
 * opened and closed, which keep the concurrent open map that openSolutions exposes to readers.
 */
package com.jetbrains.thinclient.connection

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.ViewableMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.util.AbstractMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** Follows the solutions that the host opens for the client: each is open from its loading until its entry goes. */
class SolutionTracker(private val lifetime: Lifetime, private val solutions: ViewableMap<Int, Solution>, private val sessionId: UUID?) {
  private val open = ConcurrentHashMap<Int, Solution>()

  val openSolutions: Map<Int, Solution> get() = open

  /** Tracks the solutions in [scope] until it ends. */
  fun start(scope: CoroutineScope): Job = scope.launch { TrackerContinuation(this@SolutionTracker).invokeSuspend() }

  suspend fun track() {
    // coroutineScope keeps track suspended until every coroutine launched here for an entry has
    // finished.
    coroutineScope {
      solutions.view(lifetime) { solutionLifetime, entry ->
        launch { SolutionLifetimeCoroutine(solutionLifetime, this@SolutionTracker, AbstractMap.SimpleEntry(entry), sessionId).invokeSuspend() }
      }
    }
  }

  internal fun opened(id: Int, solution: Solution, sessionId: UUID?) {
    open[id] = solution
    LOG.info("solution ${solution.name} of session $sessionId is open")
  }

  internal fun closed(id: Int) {
    // Removing an id that is not in the map leaves the map unchanged, so closing the same id twice
    // has no further effect.
    open.remove(id)
  }

  companion object {
    private val LOG = Logger.getInstance(SolutionTracker::class.java)
  }
}
