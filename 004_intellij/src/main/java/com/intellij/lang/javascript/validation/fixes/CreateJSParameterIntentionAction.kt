/*
 * Quick fix that turns an unresolved reference into a new parameter of the function enclosing it.
 * The public invoke finds that function and keeps smart pointers to it and to the reference. In
 * preview it edits directly; otherwise it looks for callers of the function under a modal progress
 * in a read action, then re-resolves both pointers inside a write action. The private invoke
 * either hands off to the introduce-parameter refactoring, when callers exist and an editor is
 * present, or writes the parameter text itself through JSParameterInserter and reformats it.
 */
package com.intellij.lang.javascript.validation.fixes

import com.intellij.codeInsight.intention.preview.IntentionPreviewUtils
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement
import com.intellij.ide.DataManager
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSTypeUtils
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil
import com.intellij.lang.javascript.refactoring.introduceParameter.JSIntroduceParameterHandler
import com.intellij.lang.javascript.refactoring.introduceParameter.JSIntroduceParameterSettings
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.application.readAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.TextRange
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiReference
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.createSmartPointer
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.Processor

class CreateJSParameterIntentionAction(
  referenceExpression: JSReferenceExpression?,
  private val myReferencedName: String,
) : LocalQuickFixAndIntentionActionOnPsiElement(referenceExpression) {
  override fun getText(): String {
    return JavaScriptBundle.message("javascript.fix.create.parameter", myReferencedName)
  }

  override fun getFamilyName(): String {
    return JavaScriptBundle.message("javascript.create.variable.intention.family")
  }

  override fun invoke(
    project: Project,
    psiFile: PsiFile,
    editor: Editor?,
    startElement: PsiElement,
    endElement: PsiElement,
  ) {
    // The cast assumes the fix was built on a reference expression; when no function encloses it,
    // nothing happens.
    val node = startElement as JSReferenceExpression
    val function = getJSFunction(node) ?: return

    // Smart pointers let both elements be found again in the write action after the separate usage
    // search has run.
    val funPtr = function.createSmartPointer()
    val nodePtr = node.createSmartPointer()

    // In preview the usage search is skipped and hasUsages is false, so the preview always shows a
    // plain parameter insertion.
    if (IntentionPreviewUtils.isPreviewElement(function)) {
      val element1 = funPtr.element ?: return
      val element = nodePtr.element ?: return
      invoke(project, psiFile, editor, element1, element, false)
    }
    else {
      @Suppress("DuplicatedCode")
      val hasUsages = runWithModalProgressBlocking(project, JavaScriptBundle.message("progress.title.find.usages")) {
        // If the function is no longer valid when the read action runs, it is treated as having no
        // usages.
        readAction { funPtr.element?.let { hasUsages(it) } ?: false }
      }
      // A write action is opened here because startInWriteAction returns false outside preview.
      WriteAction.run<RuntimeException> {
        var element = funPtr.element ?: return@run
        val element1 = nodePtr.element ?: return@run
        invoke(project, psiFile, editor, element, element1, hasUsages)
      }
    }
  }

  private fun invoke(
    project: Project,
    file: PsiFile,
    editor: Editor?,
    function: JSFunction,
    node: JSReferenceExpression,
    hasUsages: Boolean,
  ) {
    // When the inserter cannot be built for this function, the fix does nothing.
    val inserter = JSParameterInserter.build(function) ?: return
    var type: String? = null
    // A type is guessed only for ActionScript; in other dialects type stays null, so no type
    // annotation is written and the default value is derived from null.
    val isAs = DialectDetector.isActionScript(node)
    if (isAs) {
      type = BaseCreateFix.guessTypeForExpression(node, file, false)
    }

    // Callers exist, so the refactoring runs instead, and it may also update those callers.
    if (hasUsages && !IntentionPreviewUtils.isPreviewElement(function) && editor != null) {
      val range = node.getTextRange()
      // The selection marks the reference as the expression the introduce-parameter handler starts
      // from.
      editor.getSelectionModel().setSelection(range.getStartOffset(), range.getEndOffset())
      val finalType = type
      object : JSIntroduceParameterHandler() {
        override fun getSettings(
          project: Project?,
          editor: Editor?,
          expressionDescriptor: Pair<JSExpression, TextRange>,
          occurrences: Array<out JSExpression>,
          scope: PsiElement?,
        ): JSIntroduceParameterSettings {
          val settings: JSIntroduceParameterSettings = object : JSIntroduceParameterSettings.Base(expressionDescriptor) {
            override fun addOptionalParameter(): Boolean {
              return inserter.mustBeOptional()
            }

            override fun getInitialValue(): String {
              return JSTypeUtils.defaultValueOfType(finalType)
            }

            override fun isReplaceAllOccurrences(): Boolean {
              return true
            }

            override fun getVariableName(): String? {
              return node.getReferencedName()
            }

            override fun getVariableType(): String? {
              return finalType
            }
          }
          // Unit tests get these fixed settings; otherwise the base handler supplies its own
          // settings.
          return if (ApplicationManager.getApplication().isUnitTestMode()) settings else
            super.getSettings(project, editor, expressionDescriptor, occurrences, scope)
        }
      }.invoke(project, editor, file, DataManager.getInstance().getDataContext())
      return
    }

    // Example: reference count, ActionScript type int, optional parameter gives the text
    // "count:int=" followed by the default value for int; in plain JavaScript with a required
    // parameter it is just "count".
    var typeDecoration = ""
    if (isAs && type != null) {
      typeDecoration += ":" + type
    }

    val optional = inserter.mustBeOptional()

    var text = node.getReferencedName() + typeDecoration
    if (optional) {
      text += "=" + JSTypeUtils.defaultValueOfType(type)
    }
    val parameter = inserter.doInsert(text, optional, "")

    // The parent of the new parameter is reformatted so spacing around the inserted text matches
    // the code style.
    CodeStyleManager.getInstance(project).reformat(parameter.parent)
  }

  /**
   * Outside preview the platform must not wrap the fix in a write action, because invoke runs a
   * modal usage search before opening its own write action.
   */
  override fun startInWriteAction(): Boolean {
    return IntentionPreviewUtils.isIntentionPreviewActive()
  }

  /**
   * Makes the file of the start element writable when there is one, otherwise the current file.
   */
  override fun getElementToMakeWritable(currentFile: PsiFile): PsiElement? {
    return if (myStartElement != null) myStartElement!!.getContainingFile() else currentFile
  }

  companion object {
    private fun getJSFunction(el: PsiElement): JSFunction? {
      return PsiTreeUtil.getNonStrictParentOfType(el, JSFunction::class.java)
    }

    /**
     * Returns false for a null function. A function whose only references are self-references
     * counts as unused. forEach returns true only when the processor accepted every reference.
     */
    fun hasUsages(function: JSFunction?): Boolean {
      if (function == null) {
        return false
      }
      // The search stops at the first reference that is not a self-reference
      val noRefsFound = ReferencesSearch.search(function).forEach(Processor { ref: PsiReference? ->
        JSResolveUtil.isSelfReference(
          ref!!.getElement())
      })
      return !noRefsFound
    }
  }
}
