// Stand-in for the host platform: the states of a connection between client and host.
package com.jetbrains.rd.platform.codeWithMe.comms.state

sealed class ConnectionStateKind {
  data object NotConnected : ConnectionStateKind()

  data object Connecting : ConnectionStateKind()

  data object Connected : ConnectionStateKind()

  data object Faulted : ConnectionStateKind()

  data object Closed : ConnectionStateKind()

  class Declined(val reason: com.intellij.platform.split.connection.ConnectionDeclineReason? = null) : ConnectionStateKind()

  data class Terminated(val exitCode: Int, val message: String?) : ConnectionStateKind()
}
