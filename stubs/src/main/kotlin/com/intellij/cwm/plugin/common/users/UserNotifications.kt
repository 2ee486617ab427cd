// Stand-in for the collaborative-session plug-in: what a user is told, and asked, about following.
// Without a display a request to follow is declined unless it is forced.
package com.intellij.cwm.plugin.common.users

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserModel
import java.awt.GraphicsEnvironment
import javax.swing.JOptionPane

object UserNotifications {
  private val LOG = Logger.getInstance(UserNotifications::class.java)

  fun askForFollowOtherUser(project: Project, user: RdUserModel, force: Boolean, onAccept: () -> Unit) {
    val accepted = force || !GraphicsEnvironment.isHeadless() &&
                   JOptionPane.showConfirmDialog(null, "${user.name} asks you to follow them", project.name, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION
    if (accepted) onAccept()
  }

  fun showFollowingRetargetNotification(project: Project, fromUser: RdUserModel, toUser: RdUserModel) {
    LOG.info("${project.name}: following moved from ${fromUser.name} to ${toUser.name}")
  }
}

/** Marks the following requests that this side sends, so that it doesn't answer its own. */
object UserRequestFollowingCookie {
  private val local = ThreadLocal.withInitial { false }

  val isLocalChange: Boolean get() = local.get()

  fun using(action: () -> Unit) {
    local.set(true)
    try {
      action()
    }
    finally {
      local.set(false)
    }
  }
}
