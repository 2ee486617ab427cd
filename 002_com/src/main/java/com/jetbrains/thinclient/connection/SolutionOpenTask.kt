package com.jetbrains.thinclient.connection

import com.jetbrains.rd.ide.model.Solution
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import java.util.UUID

/** Opens a solution once the host has loaded it, and keeps it open until its lifetime ends. */
internal class SolutionOpenTask(
  private val tracker: SolutionTracker,
  private val entry: MutableMap.MutableEntry<Int, Solution>,
  private val uuid: UUID?,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The wait is outside the try, so a solution cancelled before it loads is never reported as
    // closed.
    entry.value.awaitSolution()
    try {
      tracker.opened(entry.key, entry.value, uuid)
      // Keeps the solution open until the coroutine is cancelled; the finally block then removes
      // it.
      awaitCancellation()
    }
    finally {
      tracker.closed(entry.key)
    }
  }
}
