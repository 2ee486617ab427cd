package com.intellij.cwm.session

/** Where the session server is. */
open class ServerConfig(private val serverUrl: String) {
  /**
   * The URL is returned as given; nothing here checks or normalizes it.
   */
  fun serverUrl(): String = serverUrl
}

/** A session server that a client reports to under its moniker and user subject. */
class ClientSettings(serverUrl: String, private val moniker: String, private val userSubject: String) : ServerConfig(serverUrl) {
  fun moniker(): String = moniker

  fun userSubject(): String = userSubject
}

/** A session server that exchanges one-time tokens. */
class TokenServerConfig(serverUrl: String) : ServerConfig(serverUrl)
