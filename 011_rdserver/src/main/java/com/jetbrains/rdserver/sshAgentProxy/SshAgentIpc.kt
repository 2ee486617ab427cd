package com.jetbrains.rdserver.sshAgentProxy

import com.jetbrains.codeWithMe.model.RdProcessInfo
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/** The local end that SSH tools talk to as their agent: it accepts one connection at a time. */
internal interface SshAgentIpc : Closeable {
  /** What a tool finds the agent by: a socket path or a pipe name. */
  val key: String

  /**
   * True between open() and close(); accept() works only then.
   */
  val isOpen: Boolean

  /** The process behind the connection accepted last, where the system tells it. */
  val requesterProcessInfo: RdProcessInfo?

  @Throws(IOException::class)
  fun open()

  /** Waits for the next connection; throws a [java.nio.channels.ClosedChannelException] once the agent is closed. */
  @Throws(IOException::class)
  fun accept(): Streams

  /** Removes what the agent left behind, such as its socket file. */
  @Throws(IOException::class)
  fun cleanup()

  /**
   * Both streams share one connection, so closing the pair closes it once for both.
   */
  class Streams(val inputStream: InputStream, val outputStream: OutputStream, private val connection: Closeable) : Closeable {
    override fun close() = connection.close()
  }
}

/**
 * Makes agents on one kind of local endpoint; exists() tells whether something already answers at
 * a key.
 */
internal interface SshAgentIpcFactory {
  fun exists(key: String): Boolean

  fun generateKey(): String

  fun create(key: String): SshAgentIpc
}
