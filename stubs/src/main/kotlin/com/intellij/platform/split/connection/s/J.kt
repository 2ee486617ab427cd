// Stand-in for the host platform: the split-mode frontend's obfuscated connection manager — the connection
// settings of each link, as a state flow, the scope that connections run in, and whether one is under way.
package com.intellij.platform.split.connection.s

import com.jetbrains.thinclient.connection.ConnectionInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.net.URI
import java.util.concurrent.ConcurrentHashMap

class J private constructor() {
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  private val settings = ConcurrentHashMap<URI, MutableStateFlow<ConnectionInfo>>()

  @Volatile
  var connecting: Boolean = false
    private set

  fun s(uri: URI): StateFlow<ConnectionInfo> = settings.getOrPut(uri) { MutableStateFlow(ConnectionInfo(uri)) }

  fun s(): CoroutineScope = scope

  fun W(connecting: Boolean) {
    this.connecting = connecting
  }

  companion object X {
    private val instance = J()

    fun s(): J = instance
  }
}
