package com.jetbrains.rdserver.lux.services

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.lux.adapter.LuxGraphicsAdapter

/** The connection of a client that mirrors the host's windows, while [lifetime] lasts. */
class LuxHostConnection(val session: ClientAppSession, val lifetime: Lifetime) {
  /** The graphics that draw [adapter]'s window for this client into [model], while [lifetime] lasts. */
  fun bindAdapter(lifetime: Lifetime, adapter: LuxComponentAdapter, model: LxPanel): LuxGraphicsAdapter = LuxGraphicsAdapter(this, model)

  /**
   * Shows only the client id, the key the service keeps connections under.
   */
  override fun toString(): String = "LuxHostConnection(${session.clientId})"
}
