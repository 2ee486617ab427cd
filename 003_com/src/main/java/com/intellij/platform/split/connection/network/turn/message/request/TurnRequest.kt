package com.intellij.platform.split.connection.network.turn.message.request

import org.ice4j.message.Message
import org.ice4j.message.Request

/** A TURN request: [create] makes its message; the handlers take the success or error answer. */
class TurnRequest(
  val name: String,
  val create: (transactionId: ByteArray) -> Request,
  val onSuccessResponse: suspend (Message) -> Message = TurnRequestOnSuccessResponseClosure(),
  val onErrorResponse: suspend (Message) -> Message = TurnRequestOnErrorResponseClosure(),
)
