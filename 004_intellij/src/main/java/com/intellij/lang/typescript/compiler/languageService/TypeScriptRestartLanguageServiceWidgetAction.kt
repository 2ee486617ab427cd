/*
 * Provides a widget restart action whose enablement tracks the given flag while its visibility is
 * left untouched. Before delegating the restart to the parent action, it logs a RestartService
 * usage event tagged with the service-specific class.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.typescript.compiler.action.TypeScriptRestartServiceAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.platform.lang.lsWidget.impl.fus.LanguageServiceWidgetActionKind
import com.intellij.platform.lang.lsWidget.impl.fus.LanguageServiceWidgetUsagesCollector

/** Restarts the service and reports the widget action usage. */
internal class TypeScriptRestartLanguageServiceWidgetAction(
  serviceName: String,
  private val serviceSpecificClass: Class<*>,
) : TypeScriptRestartServiceAction(serviceName) {

  /**
   * Only enablement is set; the presentation's visible flag keeps whatever value it already had.
   */
  override fun setEnableAndVisible(presentation: Presentation, isEnabled: Boolean) {
    presentation.isEnabled = isEnabled
  }

  override fun actionPerformed(e: AnActionEvent) {
    // Without a project, neither the usage event nor the restart happens.
    val project = e.project ?: return
    LanguageServiceWidgetUsagesCollector.actionInvoked(project,
                                                       LanguageServiceWidgetActionKind.RestartService,
                                                       serviceSpecificClass)
    super.actionPerformed(e)
  }
}
