/*
 * Turns one intention into an IDE action: when triggered, it finds the PSI file open in the given
 * editor and project, then passes the intention to the platform's intention handler along with the
 * text held by the tooltip action id.
 */
package com.jetbrains.rdserver.daemon.tooltips

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.impl.ShowIntentionActionsHandler
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.util.PsiUtilBase
import com.jetbrains.rd.actions.TooltipActionId

class BackendTooltipActionProviderGetActionClosure(val editor: Editor,
                                                   val project: Project,
                                                   val intention: IntentionAction,
                                                   val tooltipActionId: TooltipActionId) : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {
    // If no PSI file is found for this editor and project, the action returns without invoking the
    // intention.
    val file = PsiUtilBase.getPsiFileInEditor(editor, project) ?: return
    ShowIntentionActionsHandler.chooseActionAndInvoke(file, editor, intention, tooltipActionId.myActionText)
  }

}
