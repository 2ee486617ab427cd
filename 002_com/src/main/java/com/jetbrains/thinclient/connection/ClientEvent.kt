package com.jetbrains.thinclient.connection

/** What happened to the client's connection, as reported to the connection state listener. */
enum class ClientEvent(private val id: Int) {
  CLIENT_DISCONNECTED(1);

  /**
   * ConnectionStateListener.onStateChanged receives this id as its eventId.
   */
  fun eventId(): Int = id
}
