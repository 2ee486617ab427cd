/*
 * Turns each upstream value into a DisconnectTerminationAction. Nothing is collected if the shared
 * flag is inactive when collection starts, and each emit checks the flag again.
 */
package com.jetbrains.thinclient.termination

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TerminationActionFlow(
  private val upstream: Flow<Any?>,
) : Flow<DisconnectTerminationAction> {
  override suspend fun collect(collector: FlowCollector<DisconnectTerminationAction>) {
    if(DisconnectTerminationAction.isInactive) return
    upstream.collect(TerminationFlowCollector(collector))
  }
}
