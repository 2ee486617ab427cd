/*
 * A project-level service that posts Node.js interpreter notifications. After a download of a
 * given version it shows a success or an error notification, both from the group returned by
 * getNotificationGroup. In WebStorm only, it can also show a notice when the project interpreter
 * cannot be resolved.
 */
package com.intellij.javascript.nodejs.interpreter

import com.intellij.javascript.nodejs.settings.NodeSettingsConfigurable
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.notification.NotificationType
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.PlatformUtils
import com.intellij.util.text.SemVer

import kotlin.jvm.JvmStatic

@Service(Service.Level.PROJECT)
class NodeInterpreterNotificationService(private val project: Project) : Disposable {
  /**
   * Built once for each service instance, and handed both the project and this service as a
   * Disposable.
   */
  private val unresolvedProjectInterpreterNotification = UnresolvedProjectInterpreterNotification(project, this)

  fun showNotificationForUnresolvedProjectInterpreter() {
    // In other IDEs this call does nothing.
    if (PlatformUtils.isWebStorm()) {
      unresolvedProjectInterpreterNotification.showIfUnresolved()
    }
  }

  fun showNotificationAboutDownload(version: SemVer, error: String?) {
    // A null error means success: an information notification with an open-settings action. Any
    // non-null error gives an error notification that embeds the error text and has no action.
    if (error == null) {
      val notificationGroup = getNotificationGroup()
      val s = JavaScriptBundle.message("node.download.success.notification", version)
      val notification = notificationGroup.createNotification(s, NotificationType.INFORMATION)
      // The lambda given to the settings action expires this same notification.
      notification.addAction(NodeSettingsConfigurable.createOpenSettingsAction(project) {
        notification.expire()
      })
      notification.notify(project)
    }
    else {
      val notificationGroup = getNotificationGroup()
      val s = JavaScriptBundle.message("node.download.failure.notification", version, error)
      val notification = notificationGroup.createNotification(s, NotificationType.ERROR)
      notification.notify(project)
    }
  }

  /**
   * Nothing to release here; the service is Disposable so it can be passed as one to the
   * unresolved-interpreter notification.
   */
  override fun dispose() {
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): NodeInterpreterNotificationService {
      // Returns this project's single instance of the project-level service.
      return project.service()
    }
  }
}
