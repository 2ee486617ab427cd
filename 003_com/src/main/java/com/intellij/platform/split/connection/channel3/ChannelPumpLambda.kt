/*
 * Pumps timed items from the owner's channel into a sink, waiting each item's delay before writing
 * it.
 */
package com.intellij.platform.split.connection.channel3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach

internal class ChannelPumpLambda(
  private val owner: ConnectionPump2,
  private val target: ChannelSink,
) {
  suspend fun CoroutineScope.invoke() {
    val channel = owner.itemChannel as ReceiveChannel<TimedItem>
    // consumeEach cancels the channel whenever this loop ends.
    channel.consumeEach { item ->
      owner.delay(item.delayMillis())
      target.write(item.payload())
    }
  }
}
