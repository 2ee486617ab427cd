// Stand-in for the collaborative-session plug-in: the guest's dialogs about the end of its session.
// Each shows its message (written to the log where there is no display), then runs onClose.
package com.intellij.cwm.frontend.notifications

import com.intellij.openapi.ui.Messages

object GuestNotifications {
  private fun show(title: String, message: String?, onClose: (() -> Unit)?) {
    Messages.showErrorDialog(message ?: title, title)
    onClose?.invoke()
  }

  fun showGuestLimitReachedDialog(onClose: (() -> Unit)? = null) = show("Guest limit reached", null, onClose)

  fun showNoRetriesLeftDialog(onClose: (() -> Unit)? = null) = show("Connection timed out", null, onClose)

  fun showSessionNotFoundDialog(message: String, onClose: (() -> Unit)? = null) = show("Session not found", message, onClose)

  fun showCwmConnectionDeclinedDialog(message: String?, onClose: (() -> Unit)? = null) = show("Connection declined", message, onClose)

  fun showFreeSessionEndedDialog(onClose: (() -> Unit)? = null) = show("Free session ended", null, onClose)

  fun showKickedByHostDialog(onClose: (() -> Unit)? = null) = show("Removed by the host", null, onClose)

  fun showSessionEndedByHostDialog(message: String?, onClose: (() -> Unit)? = null) = show("Session ended by the host", message, onClose)

  fun showCwmHostExitingDialog(message: String?, onClose: (() -> Unit)? = null) = show("Host is exiting", message, onClose)

  fun showFollowingStoppedNotification(project: com.intellij.openapi.project.Project) =
    com.intellij.openapi.diagnostic.Logger.getInstance(GuestNotifications::class.java).info("${project.name}: following stopped")

  fun showCwmErrorDialog(message: String, onClose: (() -> Unit)? = null) = show("Session error", message, onClose)
}
