package com.jetbrains.thinclient.connection2

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.connection.ConnectionBootstrap
import com.jetbrains.thinclient.connection.ConnectionInfo
import com.jetbrains.thinclient.connection.ConnectionResolver
import com.jetbrains.thinclient.connection.SolutionTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

// Waits for a resolved connection, records its fingerprint on the connector
// and then hands the connection over to the solution tracker.
private class StateFlowObserver(
    private val lifetime: Lifetime,
    private val statusFlow: StateFlow<ConnectionInfo>,
    private val connector: ThinClientConnector
) {
    suspend fun CoroutineScope.observe(): Nothing {
        val subresource = ConnectionResolver.resolve(lifetime, this, statusFlow)
        connector.fingerprint = subresource.connectionRequest.fingerprint

        ConnectionBootstrap.bootstrap(subresource) {
            SolutionTracker.tracker.connect(subresource)
        }
    }
}
