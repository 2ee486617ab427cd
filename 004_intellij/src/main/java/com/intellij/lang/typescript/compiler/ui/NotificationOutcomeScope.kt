package com.intellij.lang.typescript.compiler.ui

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.TypeScriptServiceRestarter
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project

/** The step by which the service's memory limit is raised after an out-of-memory crash (MB). */
private const val MEMORY_INCREASE_STEP_MB = 1024

/**
 * Where the outcome of a service's out-of-memory crash is told: a notification of [project].
 */
class NotificationOutcomeScope(val project: Project) {
  /**
   * Shown as a warning in the TypeScript notification group, for this project only.
   */
  fun notify(content: String) {
    Notification("TypeScript", JavaScriptBundle.message("typescript.service.out.of.memory.title"), content, NotificationType.WARNING)
      .notify(project)
  }
}

/**
 * What follows an out-of-memory crash once the silent restarts are used up: with the memory raised automatically, the
 * limit grows by [MEMORY_INCREASE_STEP_MB] and the services restart on the EDT; otherwise [scope] tells the user.
 */
fun buildOutcome(scope: NotificationOutcomeScope, project: Project) {
  val settings = TypeScriptCompilerSettings.getSettings(project)
  if (settings.memoryAutoIncrease) {
    // Each call adds one step, so 2048 MB becomes 3072 MB. No upper bound is applied here.
    settings.memoryLimit += MEMORY_INCREASE_STEP_MB
    // The restart is queued on the EDT and runs after this call returns, not on the calling
    // thread.
    ApplicationManager.getApplication().invokeLater { TypeScriptServiceRestarter.restartServices(project) }
  }
  else {
    // The message shows the current limit, which stays as it is on this path.
    scope.notify(JavaScriptBundle.message("typescript.service.out.of.memory", settings.memoryLimit))
  }
}
