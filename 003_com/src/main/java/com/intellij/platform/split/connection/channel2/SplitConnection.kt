package com.intellij.platform.split.connection.channel2

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.channel.ConnectionState
import com.intellij.platform.split.connection.channel.LockedProperty
import java.nio.channels.ByteChannel

/**
 * Every logger use in this package logs under the SplitConnection category.
 */
internal val LOG: Logger = Logger.getInstance(SplitConnection::class.java)

/** A byte channel between the two sides of split mode, with its connection state. */
interface SplitConnection : Connection {
  val connected: LockedProperty
  val byteChannel: ByteChannel
}

/** Sets [state] unless it is the current one. */
internal fun LockedProperty.setIfChanged(state: ConnectionState) {
  // Comparing first means set is never called with the value already held.
  if (value != state) set(state)
}

/**
 * Example: (null, A) gives "state: A"; (A, B) gives "state: A -> B".
 */
internal fun describeChange(previous: ConnectionState?, current: ConnectionState): String =
  if (previous == null) "state: $current" else "state: $previous -> $current"
