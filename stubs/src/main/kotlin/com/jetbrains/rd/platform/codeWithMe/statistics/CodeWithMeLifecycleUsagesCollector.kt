// Stand-in for the host platform: usage statistics of collaborative sessions, written to the log.
package com.jetbrains.rd.platform.codeWithMe.statistics

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.TransportType

/**
 * Logs events with Logger.info; the platform's usage collectors send them to the statistics event
 * log instead.
 */
object CodeWithMeLifecycleUsagesCollector {
  object CodeWithMeLifecycleLogger {
    private val LOG = Logger.getInstance(CodeWithMeLifecycleUsagesCollector::class.java)

    fun onCwmGuestConnected(sessionId: String, clientId: ClientId, guests: Int, permissions: List<String>, transport: TransportType, remoteDevHost: Boolean) =
      LOG.info("guest connected: session $sessionId, ${clientId.value}, $guests guests, permissions $permissions, $transport, remote-dev host $remoteDevHost")

    fun onCwmGuestDisconnected(sessionId: String, clientId: ClientId, guests: Int, minutes: Int) =
      LOG.info("guest disconnected: session $sessionId, ${clientId.value}, $guests guests, $minutes min")
  }
}
