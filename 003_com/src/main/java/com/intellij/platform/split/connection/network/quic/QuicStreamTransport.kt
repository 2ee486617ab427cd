package com.intellij.platform.split.connection.network.quic

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.channel.ConnectionState
import com.intellij.platform.split.connection.channel.LockedProperty
import com.intellij.platform.split.connection.channel2.Connection
import com.intellij.platform.split.connection.channel2.describeChange
import java.util.concurrent.BlockingDeque
import java.util.concurrent.TimeUnit

/**
 * This package logs under the QuicStreamTransport category.
 */
internal val logger: Logger = Logger.getInstance(QuicStreamTransport::class.java)

/** A byte stream over a QUIC connection: the connection's thread serves the queues of data to send and received. */
abstract class QuicStreamTransport : Connection {
  abstract fun getConnected(): LockedProperty

  abstract fun getReceivedQueue(): BlockingDeque<ByteArray>

  abstract fun getToSendQueue(): BlockingDeque<ByteArray>

  abstract fun getWakeupQueue(): BlockingDeque<Boolean>

  /** Queues [data] to send and wakes the connection's thread. */
  fun send(data: ByteArray) {
    // add throws IllegalStateException if a bounded queue is full.
    getToSendQueue().add(data)
    // The wakeup goes after the data, so the woken thread finds the data already queued.
    getWakeupQueue().add(true)
  }

  /** The next received data, waiting up to [timeout]; null when none came. */
  fun receive(timeout: Long, unit: TimeUnit): ByteArray? = getReceivedQueue().poll(timeout, unit)
}

/**
 * Same text as describeChange, under this package's name.
 */
internal fun describeStateChange(previous: ConnectionState?, current: ConnectionState): String = describeChange(previous, current)
