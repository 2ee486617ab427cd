package com.intellij.platform.split.connection.network.turn.message.request

import com.intellij.openapi.diagnostic.Logger
import org.ice4j.message.Message
import org.ice4j.stack.TransactionID

/** Makes STUN and TURN requests ready to send: each gets a new transaction id, which [create]'s factory may use too. */
object TurnRequestCreator {
  private val logger = Logger.getInstance(TurnRequestCreator::class.java)

  fun <T : Message> create(name: String, factory: (transactionId: ByteArray) -> T): T {
    val transactionId = TransactionID.createNewTransactionID().bytes
    val message = factory(transactionId)
    // Set again after the factory, so the message carries this id whether the factory used it or
    // not.
    message.setTransactionID(transactionId)
    // Checked first so the id string is built only when tracing is on.
    if (logger.isTraceEnabled) logger.trace("created $name request ${TransactionID.toString(message.transactionID)}")
    return message
  }
}
