package com.intellij.javascript.nodejs.interpreter

import com.intellij.javascript.nodejs.settings.NodeSettingsConfigurable
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project

/**
 * Tells the user that the project's Node.js interpreter can't be found, with a link to the
 * settings; once an interpreter is set that resolves, the notification goes away.
 */
internal class UnresolvedProjectInterpreterNotification(private val project: Project, parentDisposable: Disposable) {
  private var notification: Notification? = null

  init {
    // Tied to parentDisposable, so the listener goes when that is disposed. A null interpreter
    // leaves the notification up.
    NodeJsInterpreterManager.getInstance(project).addChangeListener({ interpreter ->
      if (interpreter != null) notification?.expire()
    }, parentDisposable)
  }

  fun showIfUnresolved() {
    val manager = NodeJsInterpreterManager.getInstance(project)
    // one notification at a time
    if (manager.interpreter != null || notification?.isExpired == false) return
    val message = JavaScriptBundle.message("node.interpreter.unresolved_reference.error.message", manager.interpreterRef.referenceName)
    val newNotification = getNotificationGroup().createNotification(message, NotificationType.WARNING)
    // Using the action's callback also expires this notification.
    newNotification.addAction(NodeSettingsConfigurable.createConfigureInterpreterAction(project) { newNotification.expire() })
    newNotification.notify(project)
    notification = newNotification
  }
}
