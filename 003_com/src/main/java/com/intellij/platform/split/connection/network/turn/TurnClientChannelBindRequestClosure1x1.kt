/*
 * Suspending callback for a channel-bind request that fetches or adds the TurnClient channel entry
 * for the stored number and peer, marks it ACTIVE and renews its lifetime.
 */
package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.network.turn.data.ChannelState
import org.ice4j.TransportAddress
import org.ice4j.message.Message

internal class TurnClientChannelBindRequestClosure1x1(
  private val turnClient: TurnClient,
  private val channelNumber: Char,
  private val peerAddress: TransportAddress,
) : suspend (Message) -> Message {
  override suspend fun invoke(message: Message): Message {
    val info = turnClient.getOrPutChannelInfo(channelNumber, peerAddress)
    info.state.set(ChannelState.ACTIVE)
    info.updateChannelLifetimeFromNow()
    // The message passes through unchanged for the next step.
    return message
  }
}
