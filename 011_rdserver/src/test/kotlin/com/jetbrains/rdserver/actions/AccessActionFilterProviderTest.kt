/*
 * Checks that AccessActionFilterProvider lets a remote guest run an action only when the guest's
 * granted access reaches every level that the action lists. The guest's file access is set to READ
 * through ClientPermissionManager, and the provider is then asked about several lists of required
 * levels and about the Owner requirement.
 */
package com.jetbrains.rdserver.actions

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.actions.AccessLevelMarker
import com.jetbrains.rd.actions.AccessRequirements
import com.jetbrains.rd.platform.codeWithMe.permissions.FileAccessLevel
import com.jetbrains.rd.platform.codeWithMe.permissions.RunAccessLevel
import com.jetbrains.rdserver.permissions.ClientPermissionManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class AccessActionFilterProviderTest {
  private val guest = object : ClientAppSession {
    override fun getClientId() = ClientId("guest-of-filter-test")
    override fun isLocal() = false
  }

  /**
   * Wraps the given levels in an AccessRequirements.Listed list and asks the provider about the
   * fixed guest session.
   */
  private fun allowed(vararg levels: AccessLevelMarker) =
    AccessActionFilterProvider().isActionAllowed(guest, AccessRequirements.Listed(levels.toList()))

  @Test
  fun grantedLevelMustReachEachRequiredOne() {
    // The level is set on the manager that getInstance returns for this guest, and each later call
    // of allowed reads it from there.
    ClientPermissionManager.getInstance(guest).fileAccess = FileAccessLevel.READ
    // reading is granted, writing is not, and running was never granted at all
    assertEquals(listOf(true, false, false, false),
                 listOf(allowed(FileAccessLevel.READ), allowed(FileAccessLevel.WRITE), allowed(RunAccessLevel.RUN),
                        allowed(FileAccessLevel.READ, RunAccessLevel.RUN)))
    // a level of a kind that no permission covers is never granted
    assertEquals(false, allowed(object : AccessLevelMarker { override val ordinal = 0 }))
    // The Owner requirement is refused even though READ is granted.
    assertEquals(false, AccessActionFilterProvider().isActionAllowed(guest, AccessRequirements.Owner))
  }
}
