/*
 * Shows the editor hint that offers an auto-import for a name. showImportHint filters out short
 * names, a missing element or text, and elements flagged with NO_HINT_KEY. showHint then maps the
 * element's range to host offsets and builds the JSImportAction. If the run-action shortcut set
 * has keyboard text, it shows a hint with an "import all" action bound to that shortcut on the
 * editor component, and unbinds it when the hint hides; otherwise it shows a plain question hint.
 * getHintMessage assembles the text from bundle messages, the intention-actions shortcut and an
 * optional import-all suffix.
 */
package com.intellij.lang.javascript.modules

import com.intellij.codeInsight.daemon.impl.getRunActionCustomShortcutSet
import com.intellij.codeInsight.hint.HintManager
import com.intellij.codeInsight.hint.HintManagerImpl
import com.intellij.codeInsight.hint.HintUtil
import com.intellij.icons.AllIcons
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.modules.imports.JSImportAction
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CustomShortcutSet
import com.intellij.openapi.actionSystem.IdeActions
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.keymap.KeymapUtil
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.ui.LightweightHint

fun showImportHint(name: String, element: PsiElement?,
                   editor: Editor, elementText: String?,
                   severalCandidates: Boolean): Boolean {

  // Names of length zero or one never get a hint; for example "x" returns false.
  if (name.length <= 1) {
    return false
  } else if (element != null && elementText != null) {
    // Only an explicit true value suppresses the hint; a missing value lets it show.
    if (element.getUserData(JSImportAction.NO_HINT_KEY) == true) {
      return false
    }
    showHint(name, element, editor, elementText, severalCandidates)
    return true
  }
  return false
}

private fun createAction(name: String, element: PsiElement, editor: Editor): JSImportAction {
  return JSImportAction(editor, element, name)
}

@Suppress("UsePropertyAccessSyntax")
private fun showHint(name: String,
                     element: PsiElement,
                     editor: Editor,
                     elementText: String,
                     severalCandidates: Boolean) {

  // The range is converted to host-file offsets so the hint is anchored in the editor's document
  // even for an element inside an injected fragment.
  val range = InjectedLanguageManager.getInstance(element.project).injectedToHost(element, element.textRange)
  val action = createAction(name, element, editor)

  val importAllShortcutSet = getRunActionCustomShortcutSet()
  val allShortcutText = KeymapUtil.getFirstKeyboardShortcutText(importAllShortcutSet)
  // With no keyboard shortcut for import-all, the hint has no import-all action and no suffix.
  if (StringUtil.isEmptyOrSpaces(allShortcutText)) {
    return showSimpleHint(editor, range, action, elementText, severalCandidates)
  }

  val message = getHintMessage(allShortcutText, elementText, severalCandidates) ?: return
  val label = HintUtil.createQuestionLabel(message, AllIcons.General.ContextHelp)

  val anAction = createImportAllAction(name, editor, element, importAllShortcutSet)
  // The import-all shortcut is bound to the editor's content component, so hide must unbind it;
  // otherwise the shortcut would keep firing after the hint is gone.
  val hint =
    object : LightweightHint(label) {
      override fun hide() {
        anAction.unregisterCustomShortcutSet(editor.contentComponent)
        super.hide()
      }
    }

  HintManagerImpl.getInstanceImpl().showQuestionHint(editor, range.startOffset, range.endOffset, hint, action, HintManager.ABOVE);
}

private fun createImportAllAction(name: String,
                                  editor: Editor,
                                  element: PsiElement,
                                  importAll: CustomShortcutSet): AnAction {
  val project = element.project
  val anAction =
    object : AnAction() {
      // The shortcut becomes active as soon as the action is constructed, before the hint is
      // shown.
      init {
        registerCustomShortcutSet(importAll, editor.contentComponent)
      }

      override fun actionPerformed(e: AnActionEvent) {
        // The action can fire at any later time while bound, so a disposed project or an
        // invalidated element makes it do nothing.
        if (project.isDisposed) {
          return
        }
        val fix = JSImportAllQuickFix(name, element)
        val startElement = element
        if (!startElement.isValid) return
        fix.invoke(project, startElement.containingFile, startElement, startElement)
      }
    }
  return anAction
}

private fun showSimpleHint(editor: Editor,
                           range: TextRange,
                           action: JSImportAction,
                           elementText: String,
                           severalCandidates: Boolean) {
  getHintMessage(null, elementText, severalCandidates)?.let {
    HintManager.getInstance().showQuestionHint(editor,
                                               it,
                                               range.getStartOffset(), range.getEndOffset(), action)
  }
}

/**
 * Returns null only for null elementText; the leading "&nbsp;" is an HTML non-breaking space.
 * showSimpleHint passes a null shortcut, so its message never has the import-all suffix.
 */
private fun getHintMessage(allShortcut: String?, elementText: String?, severalCandidates: Boolean): String? {
  if (elementText == null) return null

  val importShortcut = KeymapUtil.getFirstKeyboardShortcutText(ActionManager.getInstance().getAction(IdeActions.ACTION_SHOW_INTENTION_ACTIONS))
  val suffix = if (StringUtil.isEmptyOrSpaces(allShortcut))
    ""
  else
    " " + JavaScriptBundle.message("ts.add.import.hint.all.part", allShortcut)

  // The multiple-candidates message is chosen when several imports are possible; both variants
  // take the element text and the intention-actions shortcut.
  return if (severalCandidates)
    "&nbsp;" + JavaScriptBundle.message("ts.add.import.hint.multiple.text", elementText, importShortcut) + suffix
  else
    "&nbsp;" + JavaScriptBundle.message("ts.add.import.hint.text", elementText, importShortcut) + suffix
}
