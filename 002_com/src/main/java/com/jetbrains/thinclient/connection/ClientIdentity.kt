package com.jetbrains.thinclient.connection

import java.net.InetAddress

/** The machine that the client runs on, as a session's fingerprint names it. */
object ClientIdentity {
  /**
   * Resolves the local host name, which throws UnknownHostException when that lookup fails.
   */
  fun current(): String = InetAddress.getLocalHost().hostName
}
