/*
 * Shows an information notification about an invalid Node.js interpreter. It carries an OK action
 * and a configure-interpreter action, and each expires the notification; callers must be on the
 * EDT.
 */
@file:JvmName("NodeJsInterpreterManagerStartupActivityKt")

package com.intellij.javascript.nodejs.interpreter

import com.intellij.CommonBundle
import com.intellij.javascript.nodejs.settings.NodeSettingsConfigurable
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.SystemInfo
import com.intellij.util.concurrency.annotations.RequiresEdt

@RequiresEdt
internal fun showInvalidNodeNotification(project: Project) {
  val notificationGroup = getNotificationGroup()
  // The message names the path variable in the platform's own notation: %Path% on Windows, $PATH
  // elsewhere.
  val valueEnvNotation = if (SystemInfo.isWindows) "%Path%" else "\$PATH"
  val s = JavaScriptBundle.message("node.js.invalid.node", valueEnvNotation)
  val notification = notificationGroup.createNotification(s, NotificationType.INFORMATION)
  notification.addAction(DumbAwareAction.create(CommonBundle.message("button.ok")) {
    notification.expire()
  })
  notification.addAction(NodeSettingsConfigurable.createConfigureInterpreterAction(project) {
    notification.expire()
  })
  notification.notify(project)
}
