// Stand-in for the remote-development client: the protocol of a client session, one a session.
package com.jetbrains.rdclient.client

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.WeakHashMap

private val protocols = WeakHashMap<ClientAppSession, IProtocol>()

val ClientAppSession.protocol: IProtocol
  get() = synchronized(protocols) {
    protocols.getOrPut(this) {
      object : IProtocol {
        override val name: String = this@protocol.name
        override val lifetime: Lifetime = Lifetime.Eternal
      }
    }
  }
