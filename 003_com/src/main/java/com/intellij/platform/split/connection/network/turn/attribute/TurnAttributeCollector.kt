/*
 * Extracts single attributes from decoded ice4j messages. Each getter looks up one attribute type
 * and casts it with as?, so an absent attribute, or one of another class, gives null. Optional
 * attributes return that null, while the lifetime and the two addresses throw instead.
 */
package com.intellij.platform.split.connection.network.turn.attribute

import com.intellij.platform.split.connection.network.turn.TurnError
import org.ice4j.TransportAddress
import org.ice4j.attribute.Attribute
import org.ice4j.attribute.ErrorCodeAttribute
import org.ice4j.attribute.LifetimeAttribute
import org.ice4j.attribute.NonceAttribute
import org.ice4j.attribute.RealmAttribute
import org.ice4j.attribute.XorMappedAddressAttribute
import org.ice4j.message.Message

/** Reads the attributes of STUN and TURN answers; a missing mandatory one is a [TurnError]. */
object TurnAttributeCollector {
  fun getLifetime(message: Message): Int =
    (message.getAttribute(Attribute.LIFETIME) as? LifetimeAttribute)?.lifetime
    ?: throw TurnError("no LIFETIME in ${message.name}")

  fun getMappedAddress(message: Message): TransportAddress =
    xorAddress(message, Attribute.XOR_MAPPED_ADDRESS) ?: throw TurnError("no XOR-MAPPED-ADDRESS in ${message.name}")

  fun getRelayedAddress(message: Message): TransportAddress =
    xorAddress(message, Attribute.XOR_RELAYED_ADDRESS) ?: throw TurnError("no XOR-RELAYED-ADDRESS in ${message.name}")

  /**
   * Null when the message has no ERROR-CODE; prepareRetry then treats the answer as not retryable.
   */
  fun getErrorCode(message: Message): Int? =
    (message.getAttribute(Attribute.ERROR_CODE) as? ErrorCodeAttribute)?.errorCode?.code

  fun getRealm(message: Message): ByteArray? = (message.getAttribute(Attribute.REALM) as? RealmAttribute)?.realm

  fun getNonce(message: Message): ByteArray? = (message.getAttribute(Attribute.NONCE) as? NonceAttribute)?.nonce

  /**
   * XOR-encoded addresses are decoded with the message's own transaction id, so the message must
   * keep the id it arrived with.
   */
  private fun xorAddress(message: Message, type: Char): TransportAddress? =
    (message.getAttribute(type) as? XorMappedAddressAttribute)?.getAddress(message.transactionID)
}
