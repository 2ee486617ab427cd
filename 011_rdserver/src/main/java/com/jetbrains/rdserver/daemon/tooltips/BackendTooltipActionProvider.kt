package com.jetbrains.rdserver.daemon.tooltips

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.jetbrains.rd.actions.TooltipActionId

/** Gives the action that invokes the intention a client's tooltip names, among those the tooltip was made with. */
class BackendTooltipActionProvider {
  fun getAction(tooltipActionId: TooltipActionId, editor: Editor, project: Project, intentions: List<IntentionAction>): AnAction? {
    // Both the family name and the text must match. The first match wins, and no match gives no
    // action.
    val intention = intentions.firstOrNull { it.familyName == tooltipActionId.familyName && it.text == tooltipActionId.myActionText }
                    ?: return null
    return BackendTooltipActionProviderGetActionClosure(editor, project, intention, tooltipActionId)
  }
}
