package com.jetbrains.thinclient.editors

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Once a project opens on the client, tells the user about the settings that were imported from the host. */
class ThinClientStartupActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    // The closure runs on the EDT, whatever thread execute was called on.
    withContext(Dispatchers.EDT) {
      ThinClientStartupActivityExecuteClosure3(project, this@ThinClientStartupActivity).invoke(this)
    }
  }

  fun notifyAboutImportedConfigs(project: Project) {
    // Notifying without a project reaches every open project frame; the project here only names
    // itself in the text.
    Notifications.Bus.notify(Notification("ThinClient", "Settings imported", "The settings of ${project.name} were imported from the host", NotificationType.INFORMATION))
  }
}
