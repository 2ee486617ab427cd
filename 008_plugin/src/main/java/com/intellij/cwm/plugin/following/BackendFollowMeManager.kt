package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.users.UserNotifications
import com.intellij.openapi.project.Project
import com.intellij.util.application
import com.intellij.util.concurrency.ThreadingAssertions
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.platform.util.lifetime

/** The host's registry of the session's users and of who follows whom; the host's own user comes first. */
class BackendFollowMeManager(private val project: Project) : FollowMeManager(project.lifetime) {
  init {
    // The host user is set up later on the UI thread, so right after construction it may not be
    // registered yet.
    application.invokeLater { initializeHostUser(project.lifetime) }
  }

  override fun assertIsDispatchThread() {
    ThreadingAssertions.assertEventDispatchThread()
  }

  override fun onFollowingRetargeted(transitiveFollowId: ClientId, who: ClientId, whomUser: RdUserModel) {
    // The notification names the user behind transitiveFollowId, not the one who was followed
    // directly.
    UserNotifications.showFollowingRetargetNotification(project, whomUser, getUser(transitiveFollowId))
  }
}
