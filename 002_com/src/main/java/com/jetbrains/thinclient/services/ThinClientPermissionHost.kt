/*
 * Application service that holds whether this client may write, as a reactive property that starts
 * true and can be changed or observed.
 */
package com.jetbrains.thinclient.services

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.rd.util.reactive.Property

/** The permissions that the host grants this client. */
@Service
class ThinClientPermissionHost {
  val writeAccess: Property<Boolean> = Property(true)

  fun hasWriteAccess(): Boolean = writeAccess.value

  companion object {
    fun getInstance(): ThinClientPermissionHost = service()
  }
}
