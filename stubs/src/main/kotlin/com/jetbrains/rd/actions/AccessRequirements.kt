// Stand-in for the remote-development platform: what access a client needs to run an action.
package com.jetbrains.rd.actions

import com.intellij.openapi.client.ClientAppSession

/** A level of one kind of access; the levels of a kind are declared from weakest to strongest. */
interface AccessLevelMarker {
  val ordinal: Int
}

sealed class AccessRequirements {
  /** Each of these levels, or a stronger one of its kind. */
  class Listed(val levels: List<AccessLevelMarker>) : AccessRequirements()

  /** The session owns the host. */
  object Owner : AccessRequirements()
}

/** Decides whether a client session may run an action with the given requirements. */
interface ActionFilterProvider {
  fun isActionAllowed(session: ClientAppSession, requirements: AccessRequirements): Boolean
}
