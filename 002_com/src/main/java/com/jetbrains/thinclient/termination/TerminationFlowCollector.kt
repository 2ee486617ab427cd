/*
 * Replaces every upstream value with a new DisconnectTerminationAction for the downstream
 * collector, and drops values while the shared flag is inactive.
 */
package com.jetbrains.thinclient.termination

import kotlinx.coroutines.flow.FlowCollector

class TerminationFlowCollector<T>(
  private val downstream: FlowCollector<DisconnectTerminationAction>,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    if (DisconnectTerminationAction.isInactive) return
    downstream.emit(DisconnectTerminationAction())
  }
}
