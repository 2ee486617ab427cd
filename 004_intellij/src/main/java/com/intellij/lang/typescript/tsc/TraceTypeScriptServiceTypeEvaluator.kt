/*
 * An IDE action that opens a modeless dialog with live counters for TypeScript service responses,
 * cache hits, type conversions and built-in evaluator usages. A coroutine refreshes the counters
 * every 200 ms until the dialog is disposed. In dev or source builds, a button takes the JS
 * element whose range exactly matches the editor selection. It evaluates that element's type with
 * the built-in engine, then asks the TypeScript service under a long timeout and logs both
 * results.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.idea.AppMode
import com.intellij.javascript.JSBuiltInTypeEngineEvaluation
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.resolve.JSEvaluationCache
import com.intellij.lang.javascript.psi.resolve.JSEvaluationStatisticsCollector
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.TypeScriptServiceHolder
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.util.Disposer
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiManager
import com.intellij.psi.impl.PsiModificationTrackerImpl
import com.intellij.psi.impl.PsiTreeChangeEventImpl
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.ui.components.dialog
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.application
import com.intellij.util.cancelOnDispose
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TraceTypeScriptServiceTypeEvaluator : AnAction() {

  override fun actionPerformed(e: AnActionEvent) {
    // Each property starts empty and is rewritten by the polling loop below; bindText keeps each
    // value label in step with its property.
    val responsesReceived = AtomicProperty("")
    val responsesGotFromCache = AtomicProperty("")
    val typeConversionSucceeded = AtomicProperty("")
    val typeConversionFailed = AtomicProperty("")
    val builtIn = AtomicProperty("")

    val panel = panel {
      twoColumnsRow({ label("Responses received") }, { label(responsesReceived.get()).bindText(responsesReceived) })
      twoColumnsRow({ label("Responses got from cache") }, { label(responsesGotFromCache.get()).bindText(responsesGotFromCache) })
      twoColumnsRow({ label("Type conversion succeeded") }, { label(typeConversionSucceeded.get()).bindText(typeConversionSucceeded) })
      twoColumnsRow({ label("Type conversion failed") }, { label(typeConversionFailed.get()).bindText(typeConversionFailed) })
      twoColumnsRow({ label("Built-in evaluator usages") }, { label(builtIn.get()).bindText(builtIn) })

      // The evaluate button is offered only when running from a dev build or from sources.
      if (AppMode.isRunningFromDevBuild() || PluginManagerCore.isRunningFromSources()) {
        separator()
        row {
          button("Evaluate Selected Element") {
            // Uses the event captured when the dialog opened, so the project is the one active at
            // that moment.
            requestAndEvaluateType(e)
          }
        }
      }
    }
    // The dialog is modeless and has no buttons, so the IDE stays usable; closing it disposes
    // dialog.disposable, which cancels the polling job.
    val dialog = dialog("TypeScript Service Type Evaluator Tracer", panel, project = e.project,
                        modality = DialogWrapper.IdeModalityType.MODELESS, createActions = { emptyList() })
    val tsServiceStatisticsCollector = application.service<TypeScriptCompilerServiceStatisticsCollector>()
    val jsEvaluationStatisticsCollector = application.service<JSEvaluationStatisticsCollector>()
    // The loop runs in the statistics service's coroutine scope. It has no exit of its own and
    // stops only through cancelOnDispose; delay is where cancellation takes effect.
    tsServiceStatisticsCollector.cs.launch(Dispatchers.Default) {
      while (true) {
        // Response and built-in counts come from the JS collector, while conversion counts come
        // from this TypeScript statistics snapshot.
        val statistics = tsServiceStatisticsCollector.getResponseStatistics()
        responsesReceived.set(jsEvaluationStatisticsCollector.getResponseReceivedCount().toString())
        responsesGotFromCache.set(jsEvaluationStatisticsCollector.getResponseGotFromCacheCount().toString())
        typeConversionSucceeded.set(statistics.typeConversionSucceeded.toString())
        typeConversionFailed.set(statistics.typeConversionFailed.toString())
        builtIn.set(jsEvaluationStatisticsCollector.getEvaluatedTypeCount().toString())

        delay(200)
      }
    }.cancelOnDispose(dialog.disposable)

    dialog.show()
  }

  @Suppress("UnstableApiUsage")
  private fun requestAndEvaluateType(e: AnActionEvent) {
    val project = e.project ?: return

    val element = getElementAtSelection(project) ?: return

    // Reporting a tree change to the modification tracker advances its modification count, so
    // caches keyed on it are invalidated and the evaluation below is recomputed.
    val clearJsTypeCache = PsiTreeChangeEventImpl(PsiManager.getInstance(project))
    (PsiModificationTracker.getInstance(project) as PsiModificationTrackerImpl).treeChanged(clearJsTypeCache)

    // This disposable scopes the 10-minute service timeout; the finally block disposes it on every
    // exit path, including the early return and exceptions.
    val disposable = Disposer.newDisposable()
    JSLanguageServiceUtil.setTimeout(TimeUnit.MINUTES.toMillis(10), disposable)
    try {
      // Built-in engine result first; the service's type caches are dropped afterwards so the
      // following service request is not answered from them.
      val typeFromEvaluator = JSBuiltInTypeEngineEvaluation.forceTypeEngine {
        JSEvaluationCache.getTypeFromEvaluator(element).also {
          TypeScriptServiceHolder.getForElement(element)?.service?.typeEvaluationSupport?.dropCaches()
        }
      }
      // Without server types there is nothing to compare, so only the built-in result is computed
      // and the method returns.
      if (!TypeScriptCompilerSettings.getSettings(project).useTypesFromServer) {
        logger<TraceTypeScriptServiceTypeEvaluator>().warn("useTypesFromServer is disabled, type can't be evaluated")
        return
      }

      // Blocks the caller behind a modal progress while the closure queries the service.
      val typeFromService = runWithModalProgressBlocking(project, "",
                                                         TraceTypeScriptServiceTypeEvaluatorRequestAndEvaluateTypeTypeFromServiceClosure(element, project))

      logger<TraceTypeScriptServiceTypeEvaluator>().info("typeFromService: $typeFromService, typeFromEvaluator: $typeFromEvaluator")
    } finally {
      Disposer.dispose(disposable)
    }
  }

  /**
   * Returns an element only when the selection covers exactly one JS element's range; otherwise it
   * returns null.
   */
  private fun getElementAtSelection(project: Project): JSElement? {
    val editor = FileEditorManager.getInstance(project).selectedTextEditor ?: return null
    val model = editor.selectionModel

    val psiFile = PsiDocumentManager.getInstance(project).getPsiFile(editor.document) ?: return null
    val ilm = InjectedLanguageManager.getInstance(project)

    // Injected-language elements take precedence over the host file. The end offset is exclusive,
    // so selection 10..15 probes offsets 10 and 14.
    val start = ilm.findInjectedElementAt(psiFile, model.selectionStart) ?: psiFile.findElementAt(model.selectionStart) ?: return null
    val end = ilm.findInjectedElementAt(psiFile, model.selectionEnd - 1) ?: psiFile.findElementAt(model.selectionEnd - 1) ?: return null

    // The deepest common ancestor is widened to the nearest JSElement, which may be the ancestor
    // itself because strict is false.
    return PsiTreeUtil.findCommonParent(start, end)?.let {
      PsiTreeUtil.getParentOfType(it, JSElement::class.java, false)
    }?.let {
      // The range is mapped to host offsets to match the editor's selection. For "a + b" selected
      // at 10..15, the expression is returned only if its range is exactly 10..15; a selection of
      // 10..14 yields null.
      val range = ilm.injectedToHost(it, it.textRange)
      if (range.startOffset == model.selectionStart && range.endOffset == model.selectionEnd) it else null
    }
  }
}
