package com.jetbrains.thinclient.unattendedHost

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.rd.util.reactive.Property

/** Holds the client's session with an unattended host, if it has one. */
@Service
class ThinClientUnattendedHostControlHost {
  /**
   * Starts null, meaning there is no session until one is set.
   */
  val session: Property<UnattendedHostSession?> = Property(null)

  companion object {
    fun getInstance(): ThinClientUnattendedHostControlHost = service()
  }
}
