package com.intellij.platform.split.connection.channel3

import com.intellij.platform.split.connection.channel.stream.frame.Frame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch

/**
 * Holds frames back for their delay before handing them on, in order: outgoing ones to [target],
 * incoming ones to the callback they come with. It pumps until [close].
 */
class ConnectionPump2(scope: CoroutineScope, target: ChannelSink) {
  /**
   * Pairs an incoming frame and its delay with the callback that gets it.
   */
  class Request(private val entry: TimedItem, private val callback: (Frame) -> Unit) {
    fun entry(): TimedItem = entry

    fun callback(): (Frame) -> Unit = callback
  }

  /**
   * Unlimited, so send never suspends or waits for a reader.
   */
  val itemChannel: Channel<TimedItem> = Channel(Channel.UNLIMITED)
  private val requests = Channel<Request>(Channel.UNLIMITED)

  init {
    scope.launch {
      with(ChannelPumpLambda(this@ConnectionPump2, target)) { this@launch.invoke() }
    }
    scope.launch {
      ChannelConsumer(this@ConnectionPump2)
    }
  }

  fun source(): ReceiveChannel<Request> = requests

  suspend fun delay(millis: Long) {
    kotlinx.coroutines.delay(millis)
  }

  fun send(frame: Frame, delayMillis: Long) {
    // trySend fails once the channel is closed, and then this frame is not queued.
    itemChannel.trySend(TimedItem(delayMillis, frame))
  }

  fun receive(frame: Frame, delayMillis: Long, callback: (Frame) -> Unit) {
    requests.trySend(Request(TimedItem(delayMillis, frame), callback))
  }

  /**
   * Closing lets readers still take what is already queued, then their loops end.
   */
  fun close() {
    itemChannel.close()
    requests.close()
  }
}
