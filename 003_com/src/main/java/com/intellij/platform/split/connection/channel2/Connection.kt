package com.intellij.platform.split.connection.channel2

/** Anything of the connection layer that has a name for the logs. */
interface Connection {
  /**
   * The label this connection goes by in log lines.
   */
  val name: String
}
