package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

/**
 * Tells the user of [project] that the service-powered type engine was turned on for them.
 */
@Service(Service.Level.PROJECT)
class TypeScriptEngineWidgetPopupService(private val project: Project) {
  /**
   * Each call shows a new information notification in the "TypeScript" group; nothing stops
   * repeats.
   */
  fun showTooltip() {
    Notification("TypeScript", JavaScriptBundle.message("typescript.engine.widget.popup.title"),
                 JavaScriptBundle.message("typescript.engine.widget.popup.tooltip"), NotificationType.INFORMATION)
      .notify(project)
  }
}
