package com.jetbrains.rdserver.testing

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.bindProtocol
import launcher.StubProject
import java.io.File

/** The session of a remote client named [name] in a project on [dir]. */
fun guestProjectSession(name: String, dir: File): ClientProjectSession {
  // Not local, so the session counts as a remote guest.
  val appSession = object : ClientAppSession {
    override fun getClientId() = ClientId(name)
    override fun isLocal() = false
  }
  // Each call makes its own StubProject, so two sessions on the same dir don't share a project.
  val project = StubProject(dir)
  return object : ClientProjectSession {
    override fun getProject() = project
    override fun getAppSession() = appSession
  }
}

/** Connects the session's client through a protocol named [protocolName], which ends when [connection] terminates. */
fun ClientProjectSession.connect(protocolName: String, connection: LifetimeDefinition): IProtocol {
  // The protocol's lifetime is the connection itself, so terminating it ends the protocol.
  val protocol = object : IProtocol {
    override val name = protocolName
    override val lifetime = connection
  }
  appSession.bindProtocol(protocol)
  return protocol
}
