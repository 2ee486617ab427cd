/*
 * Records a guest disconnect with its start time, client details and session id, then logs a
 * connect through the project's GuestSessionService, always in that order.
 */
package com.intellij.cwm.guest.lifecycle

import com.intellij.cwm.project.SessionHandle
import com.intellij.openapi.components.service
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rdserver.s.Z

internal suspend fun updateSession(
    guest: GuestSessionService,
    session: SessionHandle,
    sessionStartTime: Long,
    clientVersion: String,
    clientType: Int,
    type: RdUserModel,
    sessionId: String,
) {
    // This cast smart-casts session to Z for the call below, and it throws ClassCastException for
    // any other SessionHandle.
    session as Z
    guest.handleDisconnect(session, sessionStartTime, clientVersion)
    guest.logGuestDisconnected(sessionStartTime, clientType, type, sessionId)
    val sessionService = guest.clientSession.project.service<GuestSessionService>()
    // The service is looked up from the client session's project, not taken from the guest
    // parameter.
    sessionService.logGuestConnected()
}
