/*
 * Defines a termination action whose message is read from the bundle. After termination, it
 * reports a client-disconnected event for the current session, unless the shared flag has been
 * turned off.
 */
package com.jetbrains.thinclient.termination

import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.connection.ClientEvent
import com.jetbrains.thinclient.launch.ClientSessionHolder
import com.jetbrains.thinclient.launch.ConnectionStateListener

class DisconnectTerminationAction : TerminationAction {
  override val message: String
    get() = PlatformFrontendSplitBundle.message(messageKey)

  override suspend fun runAfterTermination(){
      if(isInactive) return
      ConnectionStateListener.onStateChanged(

          ClientSessionHolder.current,
          ClientEvent.CLIENT_DISCONNECTED.eventId()
      )
  }

  companion object {
    private const val messageKey = ""

    /**
     * Shared by every instance. The flow and collector in this package check it before they emit
     * an action.
     */
    var isActive = true

    val isInactive: Boolean get()= !isActive
  }
}
