/*
 * Message bus listener that is told each time SSH agent forwarding is switched on or off.
 */
package com.jetbrains.thinclient.sshAgentProxy

import com.intellij.util.messages.Topic

interface SshAgentForwardingSettingsListener {
  fun forwardingEnabledChanged(enabled: Boolean)

  companion object {
    @JvmField
    val TOPIC: Topic<SshAgentForwardingSettingsListener> =
      Topic("SSH agent forwarding settings", SshAgentForwardingSettingsListener::class.java)
  }
}
