/*
 * Shows a project notification about a bundler config file unless the same text was already the
 * last one recorded for that path. The path and message are stored first, so an identical repeat
 * is dropped while changed text is shown. The notification's group and title come from the bundler
 * definition found by id, and its hyperlink listener opens the file at that path in an editor.
 */
package com.intellij.lang.javascript.buildTools.bundler

import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.MessageType
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFileManager
import java.util.concurrent.ConcurrentHashMap

object WebBundlerNotifier {

  private val lastMessages = ConcurrentHashMap<String, String>()

  fun notify(
    project: Project,
    @NlsContexts.NotificationContent message: String,
    type: MessageType,
    path: String,
    bundlerId: String,
    action: AnAction? = null,
  ) {
    // put returns the previous value, so the first message for a path sees null and goes on.
    if (lastMessages.put(path, message) == message) {
      // message in this file hasn't been updated
      return
    }
    // The message is already recorded here, so when no definition matches bundlerId the same text
    // for that path stays suppressed later too.
    val definition = WebBundlerDefinitionsProvider.getInstance(project).findDefinitionById(bundlerId) ?: return
    val group = NotificationGroupManager.getInstance().getNotificationGroup(definition.id)
    val notification = group.createNotification(definition.presentation, message, type.toNotificationType())
      .setListener { _, _ ->
        val virtualFile = VirtualFileManager.getInstance().findFileByUrl(VfsUtil.pathToUrl(path)) ?: return@setListener
        val descriptor = OpenFileDescriptor(project, virtualFile)
        FileEditorManager.getInstance(project).openTextEditor(descriptor, true)
      }
    if (action != null)
      notification.addAction(action)
    notification.notify(project)
  }
}
