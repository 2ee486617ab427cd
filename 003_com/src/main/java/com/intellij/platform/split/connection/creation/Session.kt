package com.intellij.platform.split.connection.creation

import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.channel.session.result.ConnectionResult
import com.intellij.platform.split.connection.channel.stream.frame.Frame
import java.io.Closeable

/** A transport that a [TransportCreator] made, on its way to carrying the connection. */
interface Session {
  interface Transport {
    /**
     * This ConnectionResult is the channel one, a different type from what awaitConnectionResult
     * returns.
     */
    suspend fun open(): ConnectionResult
  }

  interface FrameSink {
    fun send(frame: Frame)
  }

  val name: String
  /**
   * Closeable, so whoever owns the session can close it with use or close.
   */
  val connection: Closeable
  val transportSource: TransportType
  val frameSink: FrameSink

  fun transport(): Transport

  /** Marks the session as the result of connection attempt [attempt]. */
  fun attach(attempt: Int)

  /** Waits for the other side's answer to this transport. */
  suspend fun awaitConnectionResult(): com.intellij.platform.split.connection.transport.protocol.messages.ConnectionResult
}

/** The registry's name for a [Session]. */
typealias TransportInfo = Session
