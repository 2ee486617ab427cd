/*
 * Restarts all TypeScript services of the current project and then shows a notification titled
 * with the stored service name. Before that, update shows and enables the action only when a
 * project is present and at least one of its services is created, or is a server service in an
 * error state. Subclasses can override setEnableAndVisible to change how that result is applied to
 * the presentation.
 */
package com.intellij.lang.typescript.compiler.action

import com.intellij.icons.AllIcons
import com.intellij.lang.LangBundle
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.TypeScriptServiceHolder
import com.intellij.lang.typescript.compiler.TypeScriptServiceRestarter
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.util.NlsContexts

open class TypeScriptRestartServiceAction : AnAction {
  /**
   * Goes into the restart notification title: the no-arg constructor uses the bundled TypeScript
   * service name, the other constructor uses the name it is given.
   */
  private val myServiceName: @NlsContexts.StatusBarText String

  constructor() : super() {
    myServiceName = JavaScriptBundle.message("typescript.language.service.name")
  }

  /**
   * Unlike the no-arg constructor, this one also gives the action its restart text and
   * stop-and-restart icon.
   */
  constructor(name: @NlsContexts.ActionText String) : super(
    JavaScriptBundle.messagePointer("action.restart.service"),
    AllIcons.Actions.StopAndRestart
  ) {
    myServiceName = name
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project
    // With no project, nothing is restarted and no notification appears.
    if (project != null) {
      TypeScriptServiceRestarter.restartServices(project)
      JSLanguageServiceUtil.showServiceStoppedOrRestartedNotification(project,
          LangBundle.message("language.services.0.restarted.notification.title", myServiceName), "")
    }
  }

  override fun update(e: AnActionEvent) {
    val project = e.project
    val presentation = e.presentation
    if (project == null) {
      setEnableAndVisible(presentation, false)
      return
    }
    // An empty service list makes any() false, so the action is hidden and disabled.
    setEnableAndVisible(presentation, TypeScriptServiceHolder.getAllForProject(project).any { isCreatedOrErroredService(it) })
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    // update then runs on a background thread, so the service lookup in update does not block the
    // UI thread.
    return ActionUpdateThread.BGT
  }

  protected open fun setEnableAndVisible(presentation: Presentation, isEnabled: Boolean) {
    presentation.setEnabledAndVisible(isEnabled)
  }
}

/**
 * A server service that was never created still counts when it is in an error state, so a restart
 * stays available after a failure.
 */
fun isCreatedOrErroredService(service: TypeScriptService): Boolean =
  service.isServiceCreated() || (service is TypeScriptServerServiceImpl && service.isErrorState())
