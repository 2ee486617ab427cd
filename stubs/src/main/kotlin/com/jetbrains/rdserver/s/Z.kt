// Stand-in for the host platform: the obfuscated session manager of the remote-development host: the
// connection of each client and the identity behind each transport. No guest connects to this
// stand-in, so it holds none.
package com.jetbrains.rdserver.s

import com.intellij.codeWithMe.ClientId
import com.intellij.platform.split.connection.W.Y
import com.intellij.platform.split.connection.W.W.M.G
import com.jetbrains.codeWithMe.W.a
import java.util.concurrent.ConcurrentHashMap

open class Z {
  class Clients(private val clients: Map<ClientId, Client>) {
    fun s(clientId: ClientId): Client = clients[clientId] ?: throw NoSuchElementException("no connection of client ${clientId.value}")
  }

  class Client(private val link: Link) {
    fun s(): Link = link
  }

  class Link(private val connection: Y) {
    fun s(): Y = connection
  }

  private val clients = ConcurrentHashMap<ClientId, Client>()
  private val identities = ConcurrentHashMap<G, a>()

  fun s(): Clients = Clients(clients)

  fun s(transport: G): a = identities[transport] ?: throw NoSuchElementException("no identity of transport $transport")
}
