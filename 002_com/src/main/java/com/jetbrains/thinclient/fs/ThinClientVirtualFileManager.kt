package com.jetbrains.thinclient.fs

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.Lifetime

/** The client's view of the backend's files: it serves them over the protocol while that protocol is up. */
@Service
class ThinClientVirtualFileManager {
  @Volatile
  var protocol: IProtocol? = null
    private set

  fun initialize(lifetime: Lifetime, protocol: IProtocol) {
    this.protocol = protocol
    lifetime.onTermination {
      // Clears the protocol only if no newer one has replaced it, so a late termination leaves the
      // newer protocol in place.
      if (this.protocol === protocol) this.protocol = null
    }
  }

  companion object {
    fun getInstance(): ThinClientVirtualFileManager = service()
  }
}
