// Stand-in for the remote-development client: the frontend's session with its backend.
package com.jetbrains.rdclient.client

import com.intellij.openapi.application.Application
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.sessions

/** The remote client session, if one is open. */
fun Application.getFrontendSessionOrNull(): ClientAppSession? = sessions(ClientKind.REMOTE).firstOrNull()
