/*
 * Exercises four pieces of the thin client's connection layer, each test with its own coroutine
 * scope that it cancels at the end. SolutionTracker mirrors a reactive solution map into
 * openSolutions, opening an entry only once it is loaded. LaunchHost reports client events and
 * tells its owner a number for each. Connections picks the first ConnectionHandler whose accepts
 * is true for a link, and ThinClientConnector ties a connection's scope to a transport lifetime.
 * Asynchronous results are polled every 10 ms under a 5 second timeout.
 */
package com.jetbrains.thinclient

import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.ViewableMap
import com.intellij.platform.split.connection.s.M.X
import com.jetbrains.thinclient.connection.ClientEvent
import com.jetbrains.thinclient.connection.ConnectionFactory
import com.jetbrains.thinclient.connection.ConnectionInfo
import com.jetbrains.thinclient.connection.ConnectionRequest
import com.jetbrains.thinclient.connection.Connections
import com.jetbrains.thinclient.launch.ConnectionHandler
import com.jetbrains.thinclient.connection.SolutionTracker
import com.jetbrains.thinclient.connection.ThinClientConnector
import com.jetbrains.thinclient.launch.ConnectionStateListener
import com.jetbrains.thinclient.launch.LaunchHost
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import launcher.Extension
import launcher.Host
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.URI
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.time.Duration.Companion.seconds

class ConnectionPiecesTest {
  @Test
  fun solutionsOpenOnceLoadedAndCloseWhenTheirEntryGoes() = runBlocking {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val lifetime = LifetimeDefinition()
    val solutions = ViewableMap<Int, Solution>()
    val first = Solution("first")
    val pending = Solution("pending")
    solutions[1] = first
    // Solution 1 is in the map before the tracker starts and solution 2 is added after it starts,
    // and both end up open, so the tracker takes existing entries as well as later ones.
    val tracker = SolutionTracker(lifetime, solutions, UUID.randomUUID())
    tracker.start(scope)
    solutions[2] = pending
    first.solutionLifecycle.isLoaded.set(true)
    // Waits until the open ids equal the expected set exactly, so a superset does not end the
    // wait; it fails by timeout after 5 seconds.
    suspend fun awaitOpen(ids: Set<Int>) = withTimeout(5.seconds) { while (tracker.openSolutions.keys != ids) delay(10) }
    // a solution that the host has not loaded yet is not open
    awaitOpen(setOf(1))
    pending.solutionLifecycle.isLoaded.set(true)
    awaitOpen(setOf(1, 2))
    // Removing the map entry closes its solution even though that solution is still loaded.
    solutions.remove(1)
    awaitOpen(setOf(2))
    // Ending the tracker's lifetime closes every solution that is still open.
    lifetime.terminate()
    awaitOpen(emptySet())
    scope.cancel()
  }

  @Test
  fun launchReportsEachEventAndTellsItsOwner() = runBlocking {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val told = CopyOnWriteArrayList<Int>()
    // The same event is given twice, and the callback collects the number it is told for each. The
    // scope runs on Dispatchers.Default, so a copy-on-write list takes the callbacks.
    val host = LaunchHost(scope, listOf(ClientEvent.CLIENT_DISCONNECTED, ClientEvent.CLIENT_DISCONNECTED)) { told += it }
    host.launchAll("test")
    withTimeout(5.seconds) { while (told.size < 2) delay(10) }
    // Compared as a set, since the two reports may arrive in either order.
    assertEquals(setOf(0, 1), told.toSet())
    // The listener keeps the id of the last reported event in a static field, which both events
    // set to the same value.
    assertEquals(ClientEvent.CLIENT_DISCONNECTED.eventId(), ConnectionStateListener.lastEventId)
    scope.cancel()
  }

  @Test
  fun theFirstHandlerThatAcceptsALinkOpensItsConnection() = runBlocking {
    // The empty CoroutineExceptionHandler keeps the failure of the ssh link below from being
    // reported as uncaught.
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, _ -> })
    val opened = CopyOnWriteArrayList<String>()
    fun handler(name: String, scheme: String) = object : ConnectionHandler {
      override fun openConnection(scope: CoroutineScope): X = X(scope).also { opened += name }
      override fun accepts(uri: URI): Boolean = uri.scheme == scheme
    }
    // Two handlers accept tcp, so the order of this list decides which of them opens a tcp link.
    val connections = Connections(listOf(handler("tcp", "tcp"), handler("second tcp", "tcp"), handler("ws", "ws")))
    ConnectionFactory.launch(ConnectionRequest(URI("ws://host:1"), scope), connections).join()
    ConnectionFactory.launch(ConnectionRequest(URI("tcp://host:2"), scope), connections).join()
    // Handlers are tried in list order for each link: ws is opened only by "ws", and tcp by "tcp"
    // before "second tcp" is reached.
    assertEquals(listOf("ws", "tcp"), opened)
    // reconnect launches the most recent request again and returns its job. The tcp link was
    // launched last, so "tcp" is added a second time.
    ConnectionFactory.reconnect()!!.join()
    assertEquals(listOf("ws", "tcp", "tcp"), opened)
    // a link that no handler accepts fails its connection
    val failed = ConnectionFactory.launch(ConnectionRequest(URI("ssh://host"), scope), connections)
    failed.join()
    // The job ends cancelled instead of completing, and no openConnection runs, so the count stays
    // at 3.
    assertTrue(failed.isCancelled)
    assertEquals(3, opened.size)
    scope.cancel()
  }

  @Test
  fun aTransportIsConnectedByTheRegisteredHandlerForItsLifetime() = runBlocking {
    val opened = CopyOnWriteArrayList<CoroutineScope>()
    val handler = object : ConnectionHandler {
      override fun openConnection(scope: CoroutineScope): X = X(scope).also { opened += scope }
      override fun accepts(uri: URI): Boolean = uri.host == "backend"
    }
    // Adds the handler to the host's list for the connection handler extension point, creating the
    // list on first use. The finally block removes it again, so other tests don't find it.
    val registered = Host.extensions.getOrPut("com.jetbrains.thinclient.connectionHandler") { ArrayList() }
    registered += Extension(emptyMap(), handler)
    try {
      val transport = LifetimeDefinition()
      // The handler's openConnection receives a scope whose job is active while the transport
      // lifetime lasts.
      val result = ThinClientConnector.connect(transport, ConnectionInfo(URI("tcp://backend:5990")), null)!!
      assertTrue(result.connection.scope.coroutineContext[kotlinx.coroutines.Job]!!.isActive)
      // Terminating the transport cancels the connection scope's job.
      transport.terminate()
      assertTrue(result.connection.scope.coroutineContext[kotlinx.coroutines.Job]!!.isCancelled)
      // a transport that has ended is not connected
      assertNull(ThinClientConnector.connect(transport, ConnectionInfo(URI("tcp://backend:5990")), null))
      val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
      // With no Connections passed, launch uses the registered handlers. This link's host is
      // "backend", so the same handler accepts it although the scheme is ws.
      ConnectionFactory.launch(ConnectionRequest(URI("ws://backend"), scope)).join()
      // Both scopes reached openConnection in order: the one bound to the transport first, then
      // the test's own.
      assertEquals(listOf(result.connection.scope, scope), opened)
      scope.cancel()
    }
    finally {
      // The identity check removes only this test's handler.
      registered.removeIf { it.instance === handler }
    }
  }
}
