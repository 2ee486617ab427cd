/*
 * Base for listeners of connection states. onConnectionStateChanged passes each state on to the
 * subclass's handleConnectionState, and subclasses get helpers that map an exit code to a
 * ConnectionCode and end the process.
 */
package com.jetbrains.thinclient.connection.listener

import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.thinclient.connection.ConnectionCode
import kotlinx.coroutines.CoroutineScope
import kotlin.system.exitProcess

/** Receives the states of the client's connection to its host. */
abstract class ConnectionListenerBase(protected val scope: CoroutineScope) {
  abstract val clientLabel: String

  protected abstract suspend fun handleConnectionState(state: ConnectionStateKind)

  suspend fun onConnectionStateChanged(state: ConnectionStateKind) {
    handleConnectionState(state)
  }

  protected fun connectionCodeOf(exitCode: Int): ConnectionCode = ConnectionCode.of(exitCode)

  /** Ends the client with [exitCode]. */
  protected fun exitWithCode(exitCode: Int) {
    // exitProcess ends the JVM, so no code after this call runs.
    exitProcess(exitCode)
  }
}
