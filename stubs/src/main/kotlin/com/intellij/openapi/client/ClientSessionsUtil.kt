// Stand-in for the host platform: the client session that code runs for; here there is one, the local one.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.Application

object ClientSessionsUtil {
  private val local = object : ClientAppSession {
    override fun getClientId(): ClientId = ClientId.localId
  }

  @JvmStatic
  fun getCurrentSession(application: Application): ClientAppSession = local

  @JvmStatic
  fun forEachSession(application: Application, kind: ClientKind, action: (ClientAppSession) -> Unit) {
    for (session in application.sessions(kind)) action(session)
  }

  suspend fun forEachSessionSuspending(application: Application, kind: ClientKind, action: suspend (ClientAppSession) -> Unit) {
    for (session in application.sessions(kind)) action(session)
  }
}
