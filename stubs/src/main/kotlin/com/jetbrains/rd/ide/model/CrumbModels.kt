// Stand-in for the rd protocol model of the IDE: breadcrumbs, their actions and the event that runs one.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.impl.RdCall

data class CrumbSession(val offset: Int, val depth: Int)

data class CrumbActionEvent(val id: Int, val command: String?, val timestamp: Long, val modifiers: Int)

class CrumbAction(val name: String) {
  /** Runs the action on the backend. */
  val actionExecute: RdCall<CrumbActionEvent, Unit> = RdCall()
}
