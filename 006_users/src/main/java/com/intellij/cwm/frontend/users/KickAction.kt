/*
 * Builds an action titled with the user's name; performing it fires the session's kick signal with
 * the user's id, and the disconnect is left to whoever listens to that signal.
 */
package com.intellij.cwm.frontend.users

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RemoteControlSession

/** The action that asks the unattended host to disconnect [user]. */
internal fun createKickAction(session: RemoteControlSession, user: RdUserModel): AnAction =
  object : AnAction("Disconnect ${user.name}") {
    override fun actionPerformed(e: AnActionEvent) {
      session.kick.fire(user.userId)
    }
  }
