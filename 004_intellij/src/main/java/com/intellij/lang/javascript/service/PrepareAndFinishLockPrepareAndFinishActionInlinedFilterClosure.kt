/*
 * Wraps an upstream flow of PrepareAndFinishLock.State values so that collecting this flow
 * collects the upstream through a
 * PrepareAndFinishLockPrepareAndFinishActionInlinedFilterClosure1x2 built around the downstream
 * collector.
 */
package com.intellij.lang.javascript.service

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PrepareAndFinishLockPrepareAndFinishActionInlinedFilterClosure(private val upstream: Flow<PrepareAndFinishLock.State>) : Flow<PrepareAndFinishLock.State> {
  override suspend fun collect(collector: FlowCollector<PrepareAndFinishLock.State>) {
    return upstream.collect(PrepareAndFinishLockPrepareAndFinishActionInlinedFilterClosure1x2(collector))
  }
}
