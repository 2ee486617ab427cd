/*
 * Offers an action that takes the user to the testDir value in a Playwright config file. `update`
 * runs on a background thread. It shows the action only under the secondary navigation icon, when
 * the context yields no run configurations but the Playwright producer still accepts it. The
 * action text names the file that contains the testDir value. `actionPerformed` resolves the same
 * reference again and navigates to its element.
 */
package com.intellij.aqua.runners.playwright.js

import com.intellij.execution.actions.ConfigurationContext
import com.intellij.execution.actions.RunConfigurationProducer
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.pom.Navigatable

class ModifyPlaywrightConfigFileAction : AnAction() {
  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }

  override fun update(e: AnActionEvent) {
    val project = e.project ?: return

    // Every other place hides the action.
    if (e.place != "ICON_NAVIGATION_SECONDARY_BUTTON") {
      e.presentation.isEnabledAndVisible = false

      return
    }

    val context = ConfigurationContext.getFromContext(e.dataContext, e.place)
    val configurations = context.configurationsFromContext

    val playwrightProducer = RunConfigurationProducer.getProducers(project)
      .filterIsInstance<PlaywrightRunConfigurationProducer>()
      .firstOrNull()

    // The action is offered only when no configuration can be created from the context, yet the
    // context still suits Playwright.
    val showAction = configurations.isNullOrEmpty() && playwrightProducer?.isPlaywrightCompatibleContext(context) == true
    if (!showAction) {
      e.presentation.isEnabledAndVisible = false
      return
    }

    val testDirValue = getPlaywrightSettingsTestDirValuePsiReference(context) ?: return
    val psiFileName = testDirValue.containingFile?.name ?: return

    e.presentation.text = AquaRunnersPlaywrightBundle.message("action.modify.playwright.configuration.text", psiFileName)
    e.presentation.isEnabledAndVisible = true
  }

  override fun actionPerformed(e: AnActionEvent) {
    val context = ConfigurationContext.getFromContext(e.dataContext, e.place)
    val testDirValue = getPlaywrightSettingsTestDirValuePsiReference(context)

    (testDirValue?.element as? JSElement)?.let {
      (it as? Navigatable)?.navigate(true)
    }
  }
}
