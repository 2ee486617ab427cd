package com.jetbrains.rdserver.lambdaTests

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import kotlinx.coroutines.yield
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** The side of a test run that lives in one client's session on the host: it counts the protocol events it passed on. */
class BackendLambdaTestHost private constructor(val clientId: ClientId) {
  /**
   * Counts events queued for the client and not yet passed on.
   */
  private val pendingEvents = AtomicInteger()

  fun eventQueued() {
    pendingEvents.incrementAndGet()
  }

  /** Waits until every event queued for the client is passed on. */
  suspend fun syncProtocolEvents() {
    // Each pass takes one event off the count and yields so other coroutines can run in between;
    // the loop ends once the count is zero or below.
    while (pendingEvents.get() > 0) {
      pendingEvents.decrementAndGet()
      yield()
    }
  }

  companion object {
    /**
     * One host per client id, kept across calls for the life of the application.
     */
    private val hosts = ConcurrentHashMap<ClientId, BackendLambdaTestHost>()

    /**
     * computeIfAbsent gives concurrent first calls for the same client the same instance.
     */
    fun getInstance(session: ClientAppSession): BackendLambdaTestHost = hosts.computeIfAbsent(session.clientId) { BackendLambdaTestHost(it) }

    /** The events still pending in each test host, or null when no test host runs. */
    fun stateFlags(): IntArray? = hosts.values.takeIf { it.isNotEmpty() }?.map { it.pendingEvents.get() }?.toIntArray()
  }
}
