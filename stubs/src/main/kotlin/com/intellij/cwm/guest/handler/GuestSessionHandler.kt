// Stand-in for the collaborative-session plug-in: is told when guests join and leave a session.
package com.intellij.cwm.guest.handler

import com.jetbrains.codeWithMe.W.a

interface GuestSessionHandler {
  suspend fun onGuestConnected(transport: String, clientAnonymizedInstallId: String, connectedClientMoniker: String?, connectedUserSubject: String?)

  suspend fun onGuestDisconnected(
    transport: String,
    clientConnectionDurationInMillis: Long,
    disconnectReason: String,
    clientAnonymizedInstallId: String,
    disconnectedClientMoniker: String?,
    disconnectedUserSubject: String?,
  )
}

object SessionIdHelper {
  /** The name a guest is known by in statistics: its install id. */
  fun moniker(identity: a): String = identity.X()
}
