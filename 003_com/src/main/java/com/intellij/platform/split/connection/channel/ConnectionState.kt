package com.intellij.platform.split.connection.channel

/** A state of a connection, held by a [LockedProperty]. */
interface ConnectionState

/** Nothing is set yet: the state a [LockedProperty] starts with and is reset to. */
data object InitialState : ConnectionState

/** Not connected and not trying to; a transition may start from here. */
data object IdleState : ConnectionState

/** The connection is up. */
data object Connected : ConnectionState

/** Final: the connection was ended on purpose. */
data object TerminatedState : ConnectionState

/** Final: the attempt was cancelled. */
data object CancelledState : ConnectionState

/** Final: the connection failed or was lost; [cause] tells why, where it is known. */
open class FailedState(val cause: Throwable?) : ConnectionState

/** The connection closed after it had been up. */
data object FailedValue : FailedState(null)

/** The connection failed with [error]. */
class ConnectionFailure(error: Throwable) : FailedState(error) {
  /**
   * FailedState isn't a data class, so this spells out the cause, e.g.
   * "ConnectionFailure(java.io.IOException: reset)".
   */
  override fun toString(): String = "ConnectionFailure($cause)"
}

/** The state before anything is set, under the name that the QUIC transport reads it by. */
val UnsetValue: ConnectionState get() = InitialState

/** The connected state, under the name that the QUIC transport sets it by. */
val ConnectionStates: ConnectionState get() = Connected
