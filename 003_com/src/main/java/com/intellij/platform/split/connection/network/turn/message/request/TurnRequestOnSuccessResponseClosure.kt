package com.intellij.platform.split.connection.network.turn.message.request

import org.ice4j.message.Message

// Default success handler: passes the response message through unchanged.
internal class TurnRequestOnSuccessResponseClosure : suspend (Message) -> Message {
    override suspend fun invoke(message: Message): Message = message
}
