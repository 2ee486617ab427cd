package com.intellij.platform.split.connection.network.quic

/** A STUN or TURN server as its URL names it: `stun:host[:port]` or `turn:host[:port]`. */
data class StunTurnUrl(val protocol: Protocol, val host: String, val port: Int? = null) {
  enum class Protocol(val scheme: String, val defaultPort: Int) {
    STUN("stun", 3478),
    STUNS("stuns", 5349),
    TURN("turn", 3478),
    TURNS("turns", 5349),
  }

  val portNotNull: Int
    get() = port ?: protocol.defaultPort

  /**
   * Example: TURN with host h and no port prints "turn:h", while portNotNull gives 3478.
   */
  override fun toString(): String = "${protocol.scheme}:$host" + (port?.let { ":$it" } ?: "")
}
