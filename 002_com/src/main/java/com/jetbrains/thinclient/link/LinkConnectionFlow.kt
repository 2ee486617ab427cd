package com.jetbrains.thinclient.link

/** Connecting to a host from a link: the link's name, and the connection that it starts. */
class LinkConnectionFlow(val name: String, private val connection: suspend () -> Unit) {
  /**
   * Runs the connection lambda again on every call.
   */
  suspend fun connect() = connection()
}
