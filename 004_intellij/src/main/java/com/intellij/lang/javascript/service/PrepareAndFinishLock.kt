/*
 * Lets many callers run a prepare step side by side, then lets one caller at a time run its finish
 * step as the sole writer. The whole lock is one immutable State in a MutableStateFlow, so each
 * change swaps in a new object. A caller takes a read permit, prepares, tries to claim write
 * intent and waits to be the last reader before finishing. It starts over when preparing fails or
 * another writer got in first.
 */
package com.intellij.lang.javascript.service

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

class PrepareAndFinishLock {

  /**
   * readerCount includes a caller that holds write intent, and isWriteOrPending stops new readers
   * from joining.
   */
  class State(val readerCount: Int,
                      val readPermit: Long, // incremented each time a write intent is acquired
                      val isWriteOrPending: Boolean)

  private val state = MutableStateFlow(State(0, 0, false))

  /**
   * A failed Result from prepareAction makes it start over at once; a thrown exception releases
   * the reader and propagates.
   */
  suspend fun <P, R> prepareAndFinishAction(prepareAction: () -> Result<P>,
                                                        finishAction: suspend (P) -> R): R {
    while (true) {
      // Example: A and B both get permit 0; A claims write intent, moving it to 1; B's claim fails
      // because 1≠0, so B re-prepares after A finishes.
      val readPermit = acquireReadPermit()
      val prepareActionResultOrFailure = try {
                                           prepareAction()
                                         }
                                         catch (t: Throwable) {
                                           this.releaseReader()
                                           throw t
                                         }
      if (prepareActionResultOrFailure.isFailure) {
        this.releaseReader()
        continue
      }
      val prepareActionResult = prepareActionResultOrFailure.getOrThrow()
      // another writer got in after the read permit was taken: start over
      if (!acquireWriteIntentPermit(readPermit)) {
        this.releaseReader()
        continue
      }
      try {
        // wait until this caller is the only remaining reader
        PrepareAndFinishLockPrepareAndFinishActionInlinedFilterClosure(state).first()
        return finishAction(prepareActionResult)
      }
      finally {
        // The nested finally still releases the reader if clearing throws.
        try {
          clearWriteIntent()
        }
        finally {
          this.releaseReader()
        }
      }
    }
  }

  private suspend fun acquireReadPermit(): Long {
    while (true) {
      val currentState = state.filter { st -> !st.isWriteOrPending }.first()
      val newState = State(currentState.readerCount + 1,
                           currentState.readPermit,
                           currentState.isWriteOrPending)
      // State does not override equals, so this only succeeds if no other update replaced the
      // object read above; otherwise it retries.
      if (state.compareAndSet(currentState, newState)) {
        return newState.readPermit
      }
    }
  }

  private fun acquireWriteIntentPermit(readPermit: Long): Boolean {
    while (true) {
      val currentState = state.value
      if (currentState.isWriteOrPending) return false
      if (currentState.readPermit != readPermit) return false
      val newState = State(currentState.readerCount,
                           currentState.readPermit + 1,
                           true)
      if (state.compareAndSet(currentState, newState)) {
        return true
      }
    }
  }

  private fun releaseReader() {
    state.update { st ->
      State(st.readerCount - 1,
            st.readPermit,
            st.isWriteOrPending)
    }
  }

  private fun clearWriteIntent() {
    state.update { st ->
      if (!st.isWriteOrPending) {
        // The error is only logged; the flag is cleared anyway.
        JSLanguageServiceQueue.Holder.LOGGER.error("Write is not pending")
      }
      State(st.readerCount,
            st.readPermit,
            false)
    }
  }
}
