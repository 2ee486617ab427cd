/*
 * Decides whether a client session may run an action. isActionAllowed gets the session's
 * ClientPermissionManager and checks the action's requirements against it. An Owner requirement
 * passes only for the session owner. A Listed requirement passes only when every listed marker is
 * met. Each marker is matched by its type to one of the manager's four access levels and compared
 * by ordinal, so a granted level also covers every lower-ordinal level of the same kind.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.actions.AccessLevelMarker
import com.jetbrains.rd.actions.AccessRequirements
import com.jetbrains.rd.actions.ActionFilterProvider
import com.jetbrains.rd.platform.codeWithMe.permissions.FileAccessLevel
import com.jetbrains.rd.platform.codeWithMe.permissions.RunAccessLevel
import com.jetbrains.rd.platform.codeWithMe.permissions.TerminalAccessLevel
import com.jetbrains.rd.platform.codeWithMe.permissions.ToolWindowAccessLevel
import com.jetbrains.rdserver.permissions.ClientPermissionManager

/** Lets a client session run an action only when the session's permissions meet the action's access requirements. */
class AccessActionFilterProvider : ActionFilterProvider {
  /**
   * An empty Listed requirement allows the action, because all over no levels is true.
   */
  override fun isActionAllowed(session: ClientAppSession, requirements: AccessRequirements): Boolean =
    ClientPermissionManager.getInstance(session).areSatisfied(session, requirements)
}

/**
 * Checks system [ClientPermissionManager] instance has access levels necessary to execute actions marked with these requirements.
 */
private fun ClientPermissionManager.areSatisfied(session: ClientAppSession, requirements: AccessRequirements) = when (requirements) {
  is AccessRequirements.Listed -> requirements.levels.all { hasAccessLevel(it) }
  // The when has no else branch, so it must cover every AccessRequirements case.
  AccessRequirements.Owner -> session.isOwner
}

/**
 * Example: a required ordinal of 1 passes when the granted ordinal is 1 or 2 and fails at 0. A
 * marker with no matching level fails.
 */
private fun ClientPermissionManager.hasAccessLevel(required: AccessLevelMarker): Boolean =
  getAccessLevel(required)?.let { required.ordinal <= it.ordinal } ?: false

/**
 * Markers of any other kind map to null, which hasAccessLevel treats as not granted.
 */
private fun ClientPermissionManager.getAccessLevel(required: AccessLevelMarker): AccessLevelMarker? = when (required) {
  is ToolWindowAccessLevel -> toolWindowAccess
  is TerminalAccessLevel -> terminalAccess
  is FileAccessLevel -> fileAccess
  is RunAccessLevel -> runAccess
  else -> null
}
