/*
 * Provides a show-usages action for JavaScript code that is offered only in the editor floating
 * toolbar or in context menus. The update check first reuses the find-usages-in-file enablement
 * rules, then also requires the first usage target to be a PSI element. Running the action hands
 * off to the standard show-usages popup.
 */
package com.intellij.lang.javascript.ui.codeFloatingToolbar

import com.intellij.codeInsight.hint.HintManagerImpl
import com.intellij.find.actions.FindUsagesInFileAction
import com.intellij.find.actions.ShowUsagesAction
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.PopupAction
import com.intellij.usages.PsiElementUsageTarget
import com.intellij.usages.UsageTarget
import com.intellij.usages.UsageView

internal class JSShowUsagesFloatingToolbarAction : AnAction(), PopupAction, HintManagerImpl.ActionToIgnore{

  init {
    // Lets the action pick up injected language fragments instead of seeing only the host file's
    // data.
    isInjectedContext = true
  }

  override fun update(e: AnActionEvent) {
    val place = e.place
    // Any other place hides the action completely rather than just disabling it.
    if (!place.contains("EditorFloatingToolbar") &&
        !e.isFromContextMenu) {
      e.presentation.isEnabledAndVisible = false
      return
    }

    FindUsagesInFileAction.updateFindUsagesAction(e)

    // usages are only shown when the first target is a PSI element
    if (e.presentation.isEnabled) {
      val psiFile = e.getData(CommonDataKeys.PSI_FILE)
      // The targets are looked up with this file as the type evaluation location, so JavaScript
      // types are evaluated relative to it.
      val targets = JSTypeEvaluationLocationProvider.withTypeEvaluationLocation<Array<UsageTarget>?>(psiFile) { e.getData(UsageView.USAGE_TARGETS_KEY) }

      // If targets is null, the action stays enabled. An empty array gives null from firstOrNull,
      // which fails the check and disables it.
      if (targets != null && targets.firstOrNull() !is PsiElementUsageTarget) {
        e.presentation.isEnabled = false
      }
    }
  }

  override fun actionPerformed(e: AnActionEvent) {
    ShowUsagesAction.performShowUsagesAction(e)
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    // Update runs on a background thread.
    return ActionUpdateThread.BGT
  }
}
