package com.jetbrains.thinclient.connection

import com.intellij.platform.split.connection.s.M.X
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Opens the client's connections: the first handler that accepts a request's link opens it. */
object ConnectionFactory {
  /**
   * Volatile, so reconnect() on another thread reads the latest request.
   */
  @Volatile
  private var last: Pair<ConnectionRequest, Connections>? = null

  fun connect(defaults: Connections, request: ConnectionRequest, connections: Connections): X {
    // This is recorded before the handler lookup, so a request that no handler accepts still
    // becomes the one that reconnect() repeats.
    last = request to connections
    // The request's own handlers come before the registered ones, so they win when both accept the
    // link.
    val handler = (connections.handlers + defaults.handlers).firstOrNull { it.accepts(request.uri) }
                  ?: throw IllegalArgumentException("no connection handler accepts ${request.uri}")
    return handler.openConnection(request.scope)
  }

  /** Connects [request], or, given none, the last request again; null when there is none. */
  fun connect(request: ConnectionRequest?): X? {
    // A given request brings no handlers of its own. Without a request, the last one is repeated
    // with the handlers it was recorded with.
    val (target, connections) = request?.let { it to Connections(emptyList()) } ?: last ?: return null
    return connect(Connections.DEFAULT, target, connections)
  }

  /** Opens the connection in the request's scope. */
  fun launch(request: ConnectionRequest, connections: Connections): Job {
    @Suppress("UNCHECKED_CAST")
    return request.scope.launch(block = LaunchLambda(request, connections, null) as suspend CoroutineScope.() -> Unit)
  }

  /** Opens the connection in the request's scope through the registered handlers. */
  fun launch(request: ConnectionRequest): Job = request.scope.launch(block = ConnectCoroutine(request))

  /** Connects the last request again, in its scope. */
  fun reconnect(): Job? {
    // Until some request has been made there is nothing to reconnect, so this returns null.
    val scope = last?.first?.scope ?: return null
    return scope.launch { ConnectionFactoryContinuation(this@ConnectionFactory).invokeSuspend() }
  }
}
