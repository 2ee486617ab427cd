/*
 * Moves a thin-client connection attempt off the caller's thread: connect switches to the IO
 * dispatcher and runs a ConnectBlock built from the settings, transport lifetime and optional
 * progress window, returning its nullable result.
 */
package com.jetbrains.thinclient.connection

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.model.ConnectionResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.comms.ConnectionProgressWindow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public object ThinClientConnector {
  private val LOG: Logger

  init {
    LOG = Logger.getInstance(ThinClientConnector::class.java)
  }

  suspend fun connect(
    transportLifetime: Lifetime,
    connectionSettings: ConnectionInfo,
    progressWindow: ConnectionProgressWindow?,
  ): ConnectionResult? = withContext(Dispatchers.IO) {
    // ConnectBlock takes the settings before the lifetime, the reverse of connect's parameter
    // order.
    ConnectBlock(connectionSettings, transportLifetime, progressWindow).block()
  }
}
