package com.jetbrains.rdserver.core

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.ide.model.SessionProtocolModel
import com.jetbrains.rd.ide.model.sessionProtocolModel
import java.util.concurrent.ConcurrentHashMap

private val protocols = ConcurrentHashMap<ClientId, IProtocol>()

/** Binds the protocol that the session's client is connected through, until the protocol ends. */
fun ClientAppSession.bindProtocol(protocol: IProtocol) {
  val id = clientId
  protocols[id] = protocol
  protocol.lifetime.onTermination { protocols.remove(id, protocol) }
}

/** The protocol of the session's client; a session whose client is not connected has none. */
val ClientAppSession.protocol: IProtocol
  get() = protocols[clientId] ?: throw IllegalStateException("client ${clientId.value} is not connected")

/** The main protocol model of the client of a project session. */
val ClientProjectSession.protocolModel: SessionProtocolModel
  get() = appSession.protocol.sessionProtocolModel
