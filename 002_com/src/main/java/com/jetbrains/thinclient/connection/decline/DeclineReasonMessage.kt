/*
 * Turns a ConnectionDeclineReason into a fixed sentence for the user.
 */
package com.jetbrains.thinclient.connection.decline

import com.intellij.platform.split.connection.ConnectionDeclineReason

/** Tells the user why the host declined the connection. */
class DeclineReasonMessage(private val reason: ConnectionDeclineReason) {
  /**
   * This when is used as an expression and has no else branch, so it must name every reason, and a
   * new reason needs a sentence here before the code compiles.
   */
  fun buildMessage(): String = when (reason) {
    ConnectionDeclineReason.UserDeclined -> "The host declined the connection."
    ConnectionDeclineReason.GuestLimitReached -> "The session has as many guests as it allows."
    ConnectionDeclineReason.OtherControllerLaunched -> "Another client took control of the host."
    ConnectionDeclineReason.HostExit -> "The host is exiting."
  }
}
