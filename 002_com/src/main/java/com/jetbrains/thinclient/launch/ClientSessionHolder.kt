package com.jetbrains.thinclient.launch

import com.intellij.openapi.client.ClientAppSession

/** The client session of the current connection. */
object ClientSessionHolder {
  /**
   * Volatile, so a session set on one thread is visible to reads on other threads.
   */
  @Volatile
  var current: ClientAppSession? = null
}
