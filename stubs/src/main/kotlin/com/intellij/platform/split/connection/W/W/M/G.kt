// Stand-in for the host platform: an obfuscated transport of the split-mode host: its type and its state.
package com.intellij.platform.split.connection.W.W.M

import com.intellij.platform.split.connection.TransportType

open class G(private val type: TransportType) {
  @Volatile
  var value: Any? = null

  fun s(): TransportType = type

  /** Whether the transport is closed. */
  @Volatile
  var closed: Boolean = false
    private set

  /** Closes the transport. */
  fun p() {
    closed = true
  }
}
