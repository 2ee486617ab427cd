/*
 * Keeps one connections holder per client id in a process-wide map. A holder is created on the
 * first request and not removed in this class. The copy-on-write list lets connections be added
 * while others iterate it.
 */
package com.jetbrains.rdserver.session

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rdserver.s.Z
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The connections that one client's session came through, each with its transport. */
class ClientConnectionsHost private constructor(val clientId: ClientId) {
  class TransportModel {
    val connections: MutableList<Z.Client> = CopyOnWriteArrayList()
  }

  val transportModel = TransportModel()

  companion object {
    private val hosts = ConcurrentHashMap<ClientId, ClientConnectionsHost>()

    fun getInstance(session: ClientAppSession): ClientConnectionsHost = hosts.computeIfAbsent(session.clientId) { ClientConnectionsHost(it) }
  }
}
