/*
 * Suspend function with the same behavior as TurnClientRefreshAllocationRequestClosure1x1: it
 * updates the client's allocation lifetime from the response's lifetime, then returns the response
 * as is.
 */
package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.network.turn.attribute.TurnAttributeCollector
import org.ice4j.message.Message

internal class TurnClientRefreshWithNonceRequestClosure1x1(private val turnClient: TurnClient) : suspend (Message) -> Message {
  override suspend fun invoke(message: Message): Message {
    val response = message
    
      turnClient.updateAllocationLifetime(TurnAttributeCollector.getLifetime(response))
      return response
    
  }
}
