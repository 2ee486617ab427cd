/*
 * An internal action that appears only in internal mode while some remote client session reports a
 * live connection, and that delegates to the companion's terminateWireTransport, which other code
 * can also call directly.
 */
package com.jetbrains.rdserver.actions.connection

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.sessions
import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.W.W.M.G
import com.intellij.util.application
import com.jetbrains.rdserver.core.isConnected
import com.jetbrains.rdserver.session.ClientConnectionsHost
import org.jetbrains.annotations.ApiStatus

class DropConnectionInternalAction : AnAction() {
  /**
   * update runs on a background thread, so querying sessions stays off the UI thread.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    // With no remote sessions, any returns false and the action stays hidden.
    e.presentation.isVisible = application.isInternal && application.sessions(ClientKind.REMOTE).any { clientAppSession ->
      clientAppSession.isConnected.value
    }
  }

  override fun actionPerformed(e: AnActionEvent) {
    // No connection check is repeated here; every remote session is processed whatever its
    // isConnected value.
    terminateWireTransport()
  }

  companion object {
    private val logMessage = "".toString()
    val logger: Logger = Logger.getInstance(Companion::class.java)

    // Closes the wire transport of every connection of every remote client session.
    @ApiStatus.Internal
    fun terminateWireTransport() {
      logger.info(logMessage)

      // Each session's connections are walked in turn, and a null result from the chained calls is
      // skipped by the safe call.
      application.sessions(ClientKind.REMOTE)
        .forEach { clientAppSession ->
          ClientConnectionsHost.getInstance(clientAppSession)
            .transportModel
            .connections
            .forEach { clientTransportFactory ->
              (clientTransportFactory.s().s().s() as G?)?.let { guestTransport ->
                guestTransport.p()
              }
            }
        }
    }
  }
}
