/*
 * Application service that holds the SSH agent forwarding state. Setting forwardingEnabled stores
 * the value first, then synchronously notifies every subscriber of the forwarding topic, even when
 * the value is unchanged.
 */
package com.jetbrains.thinclient.sshAgentProxy.state

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.util.application
import com.jetbrains.thinclient.sshAgentProxy.ConnectionParams
import com.jetbrains.thinclient.sshAgentProxy.SshAgentForwardingSettingsListener

@Service
class SshAgentForwardingSettings {
  var forwardingEnabled: Boolean = false
    set(value) {
      field = value
      application.messageBus.syncPublisher(SshAgentForwardingSettingsListener.TOPIC).forwardingEnabledChanged(value)
    }

  var lastDialogAuthState: AuthDialogState? = null

  /** The agent the user allowed for the whole session, if they did. */
  var currentSessionParams: ConnectionParams? = null

  /**
   * Only the parameters allowed for the whole session count here; the last dialog state is not
   * consulted.
   */
  val connectionParams: ConnectionParams?
    get() = currentSessionParams

  companion object {
    fun getInstance(): SshAgentForwardingSettings = service<SshAgentForwardingSettings>()
  }
}
