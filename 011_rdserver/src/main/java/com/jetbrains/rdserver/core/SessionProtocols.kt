package com.jetbrains.rdserver.core

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.ide.model.SessionProtocolModel
import com.jetbrains.rd.ide.model.sessionProtocolModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.concurrent.ConcurrentHashMap

private val protocols = ConcurrentHashMap<ClientId, IProtocol>()
private val connected = ConcurrentHashMap<ClientId, MutableStateFlow<Boolean>>()

/** Binds the protocol that the session's client is connected through, until the protocol ends. */
fun ClientAppSession.bindProtocol(protocol: IProtocol) {
  val id = clientId
  // A newer protocol of the same client replaces the one bound before.
  protocols[id] = protocol
  connected.computeIfAbsent(id) { MutableStateFlow(false) }.value = true
  protocol.lifetime.onTermination {
    // Removes the entry only if this protocol is still bound, so an older protocol ending does not
    // unbind a newer one.
    protocols.remove(id, protocol)
    // Stays true while a newer protocol is bound.
    connected[id]?.value = protocols.containsKey(id)
  }
}

/** Whether the session's client is connected now: true while a protocol of it is bound. */
val ClientAppSession.isConnected: StateFlow<Boolean>
  get() = connected.computeIfAbsent(clientId) { MutableStateFlow(protocols.containsKey(it)) }

/** The protocol of the session's client; a session whose client is not connected has none. */
val ClientAppSession.protocol: IProtocol
  get() = protocols[clientId] ?: throw IllegalStateException("client ${clientId.value} is not connected")

/** The main protocol model of the client of a project session. */
val ClientProjectSession.protocolModel: SessionProtocolModel
  get() = appSession.protocol.sessionProtocolModel
