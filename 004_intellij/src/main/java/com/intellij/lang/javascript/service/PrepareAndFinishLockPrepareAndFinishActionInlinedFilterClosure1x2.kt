package com.intellij.lang.javascript.service

import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands on only the states in which a single reader, the writer itself, remains.
 */
class PrepareAndFinishLockPrepareAndFinishActionInlinedFilterClosure1x2(private val downstream: FlowCollector<PrepareAndFinishLock.State>)
  : FlowCollector<PrepareAndFinishLock.State> {
  override suspend fun emit(value: PrepareAndFinishLock.State) {
    // Only states with a reader count of exactly one pass; the others are dropped, not kept for
    // later.
    if (value.readerCount == 1) downstream.emit(value)
  }
}
