/*
 * Service that creates a new queue on each call; every queue launches its flush work in the
 * service's coroutine scope.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.openapi.components.Service
import kotlinx.coroutines.CoroutineScope

@Service
internal class PrioritySuspendingTaskQueueFactory(
  private val cs: CoroutineScope,
) {

  fun createQueue(): PrioritySuspendingTaskQueue {
    return PrioritySuspendingTaskQueue(cs)
  }

}
