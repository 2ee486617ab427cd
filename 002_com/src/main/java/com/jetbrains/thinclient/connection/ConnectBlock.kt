package com.jetbrains.thinclient.connection

import com.intellij.platform.split.connection.model.ConnectionResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.comms.ConnectionProgressWindow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/** Opens the connection to the host that the settings name; it lives as long as the transport's lifetime. */
internal class ConnectBlock(
  private val settings: ConnectionInfo,
  private val transportLifetime: Lifetime,
  private val progressWindow: ConnectionProgressWindow?,
) {
  /** The opened connection, or null where the transport has ended already. */
  fun block(): ConnectionResult? {
    // An ended transport opens nothing, so no scope is made that nothing would cancel.
    if (transportLifetime.isTerminated) return null
    progressWindow?.setStep("Connecting to ${settings.link.host}")
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // Cancelling the scope when the transport ends stops the connection's coroutines with it.
    transportLifetime.onTermination { scope.cancel() }
    // With a non-null request, a link that no handler accepts throws IllegalArgumentException
    // instead of returning null.
    val connection = ConnectionFactory.connect(ConnectionRequest(settings.link, scope)) ?: return null
    return ConnectionResult(connection)
  }
}
