package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.Application
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.sessions

/** The session of the remote client that controls the unattended host, if one is connected. */
fun getControllerSessionOrNull(application: Application): ClientAppSession? =
  application.sessions(ClientKind.CONTROLLER).firstOrNull { it.isRemote }
