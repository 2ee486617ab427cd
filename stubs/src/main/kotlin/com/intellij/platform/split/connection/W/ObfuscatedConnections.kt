// Stand-in for the host platform: obfuscated connection classes of the split-mode host (a client's
// connection, which holds its transport, and the state of a transport that timed out).
package com.intellij.platform.split.connection.W

import com.intellij.platform.split.connection.W.W.M.G

open class Y(private val transport: G) {
  open fun s(): G = transport
}

/** The state of a transport whose peer stopped answering. */
class r
