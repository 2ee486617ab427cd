// Stand-in for the remote-development platform: what a client session is told by: the link it connected to,
// and the client's machine.
package com.jetbrains.rd.platform.codeWithMe.fingerprint

import java.net.URI

data class ClientFingerprint(val uri: URI, val host: String) {
  companion object {
    fun from(uri: URI, host: String): ClientFingerprint = ClientFingerprint(uri, host)
  }
}
