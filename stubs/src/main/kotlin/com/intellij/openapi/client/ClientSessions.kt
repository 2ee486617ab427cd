// Stand-in for the host platform: the client sessions of the application by kind; here the local one only.
package com.intellij.openapi.client

import com.intellij.openapi.application.Application

fun Application.sessions(kind: ClientKind): List<ClientAppSession> =
  listOf(ClientSessionsUtil.getCurrentSession(this)).filter { kind.matches(true, true) }
