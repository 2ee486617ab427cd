/*
 * Collects a ConnectionInfo StateFlow into an adapter built on the given state, so collect
 * suspends until the caller is cancelled.
 */
package com.jetbrains.thinclient.connection

import kotlinx.coroutines.flow.StateFlow

internal class StateFlowCollector(
    private val stateFlow: StateFlow<ConnectionInfo>,
    private val connectionState: ConnectionInfo
) {
    suspend fun collect() {
        stateFlow.collect(FlowCollectorAdapter(connectionState))
    }
}
