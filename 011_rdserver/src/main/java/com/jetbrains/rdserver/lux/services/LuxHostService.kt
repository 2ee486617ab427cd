package com.jetbrains.rdserver.lux.services

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.unattendedHost.getControllerSessionOrNull
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** Mirrors the host's windows to the clients; the welcome frame waits while a client is expected. */
@Service(Service.Level.APP)
class LuxHostService {
  /**
   * Set on one thread and read on others; nothing here ever resets it to false.
   */
  @Volatile
  var isWelcomeFrameShowingPostponed: Boolean = false
    private set

  fun postponeWelcomeFrameShowing() {
    isWelcomeFrameShowingPostponed = true
  }

  private val adapters = ConcurrentHashMap<Int, LuxComponentAdapter>()
  /**
   * Ids start at 1 and only grow, so an id is never reused after its adapter is removed.
   */
  private val adapterIds = AtomicInteger()
  private val connections = ConcurrentHashMap<ClientId, LuxHostConnection>()

  /** Gives the adapter of a mirrored window its id, while [lifetime] lasts. */
  fun register(lifetime: Lifetime, adapter: LuxComponentAdapter): Int {
    val id = adapterIds.incrementAndGet()
    adapters[id] = adapter
    // After the lifetime ends, getAdapter returns null for this id.
    lifetime.onTermination { adapters.remove(id) }
    return id
  }

  fun getAdapter(id: Int): LuxComponentAdapter? = adapters[id]

  /** Binds the adapter to the connection of the client that controls the host, if one is connected. */
  fun bindIfPossible(adapter: LuxComponentAdapter) {
    // Without a controlling client the adapter stays unbound.
    val session = getControllerSessionOrNull(ApplicationManager.getApplication()) ?: return
    // One connection per client, made on the first bind and shared by every later adapter.
    adapter.bindTo(connections.computeIfAbsent(session.clientId) {
      // Nested in the eternal lifetime, so only the session's disposal below ends it.
      val connectionLifetime = Lifetime.Eternal.createNested()
      // The connection is removed before its lifetime ends, so a later bind for the same client id
      // builds a fresh connection.
      Disposer.register(session) {
        connections.remove(session.clientId)
        connectionLifetime.terminate()
      }
      LuxHostConnection(session, connectionLifetime)
    })
  }

  companion object {
    @JvmStatic
    fun getInstance(): LuxHostService = ApplicationManager.getApplication().getService(LuxHostService::class.java)
  }
}
