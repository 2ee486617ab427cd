// Stand-in for the host platform: a highlight's first quick fix as the action of its tooltip.
package com.intellij.codeInsight.daemon.impl

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.TooltipAction
import com.intellij.psi.PsiFile
import java.awt.event.InputEvent

/** The first quick fix registered on [info] that is available in [psiFile]. */
fun extractMostPriorityFixFromHighlightInfo(info: HighlightInfo, editor: Editor, psiFile: PsiFile): IntentionAction? =
  info.findRegisteredQuickFix { descriptor, _ -> descriptor.action.takeIf { it.isAvailable(psiFile.project, editor, psiFile) } }

/** A tooltip action that runs [intention] on the editor's file. */
fun wrapIntentionToTooltipAction(intention: IntentionAction, info: HighlightInfo, editor: Editor): TooltipAction = object : TooltipAction {
  override fun getText(): String = intention.text

  override fun execute(editor: Editor, event: InputEvent?) {
    val file = info.psiElement?.containingFile ?: return
    intention.invoke(file.project, editor, file)
  }
}

/** The first action of [info] (the error fixes, then the other fixes, then the intentions) that is available in [psiFile]. */
fun getFirstAvailableAction(psiFile: PsiFile, editor: Editor, info: ShowIntentionsPass.IntentionsInfo): IntentionAction? =
  (info.errorFixesToShow + info.inspectionFixesToShow + info.intentionsToShow).map { it.action }
    .firstOrNull { it.isAvailable(psiFile.project, editor, psiFile) }
