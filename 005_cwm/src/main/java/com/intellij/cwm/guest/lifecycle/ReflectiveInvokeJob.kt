/*
 * Sets up a guest session in a fixed order. It starts setup, waits on the session, fetches a
 * remote id through a reflective call, applies that id, and then starts the project's
 * GuestSessionService.
 */
package com.intellij.cwm.guest.lifecycle

import com.intellij.cwm.project.SessionHandle
import com.intellij.openapi.components.service
import com.jetbrains.codeWithMe.model.p
import com.jetbrains.rdserver.s.Z
import java.lang.reflect.InvocationTargetException

internal suspend fun reflectiveInvoke(guest: GuestSessionService, session: SessionHandle) {
    guest.startSessionSetup()
    // The cast throws ClassCastException if the handle is not a Z, so no id is fetched in that
    // case.
    guest.awaitSession(session as Z)

    // The id is obtained through a method resolved at runtime by the model's lookup table.
    val args = p.d()
    val method = p.d(-784713798585676217L, 1310556943504L)
    val remoteId = try {
        // A null receiver means the resolved method must be static, and a null or non-Long result
        // makes the cast throw.
        method.invoke(null, *args) as Long
    } catch (e: InvocationTargetException) {
        // Rethrows the exception raised inside the invoked method, so callers see it directly
        // instead of the InvocationTargetException wrapper.
        throw e.targetException
    }
    guest.applyRemoteId(remoteId)

    val service = guest.clientSession.project.service<GuestSessionService>()
    service.startSession()
}
