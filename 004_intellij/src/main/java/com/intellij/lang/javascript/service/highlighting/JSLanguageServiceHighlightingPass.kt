/*
 * Runs a language service's highlighting over a whole file and shows the results in the editor.
 * collectInformationWithProgress first gets the service's annotation errors, then starts IDE
 * inspections on a project-level coroutine scope under a read action. If the inspections do not
 * finish within 250 ms, the editor shows the service errors alone first and is updated again once
 * the inspections complete. updateEditor merges both lists, reports them to the problem solver and
 * sets them as highlighters over the whole document. When there is no service or it cannot handle
 * the file, both receive empty lists, which clears earlier results.
 */
package com.intellij.lang.javascript.service.highlighting

import com.intellij.codeInsight.daemon.impl.BackgroundUpdateHighlightersUtil
import com.intellij.codeInsight.daemon.impl.ProgressableTextEditorHighlightingPass
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.lang.javascript.service.JSLanguageService
import com.intellij.lang.javascript.service.highlighting.JSLanguageServiceAnnotationProvider.convertToHighlightingInfos
import com.intellij.lang.javascript.service.highlighting.JSLanguageServiceAnnotationProvider.runIdeInspections
import com.intellij.lang.javascript.service.highlighting.JSLanguageServiceAnnotationProvider.updateWolfTheProblemSolver
import com.intellij.lang.javascript.service.highlighting.JSLanguageServiceQuickFixProvider.JSLanguageServiceQuickFix
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.intellij.util.concurrency.annotations.RequiresReadLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.CoroutineContext

/**
 * The highlighting range is built from the document length at construction, so it spans the whole
 * text from 0 to its end.
 */
internal class JSLanguageServiceHighlightingPass(
  project: Project,
  private val myLanguageService: JSLanguageService?,
  private val myFile: PsiFile,
  editor: Editor,
  private val myServiceName: String,
) : ProgressableTextEditorHighlightingPass(
  project,
  editor.getDocument(),
  JavaScriptBundle.message("service.highlighting.progress", myServiceName),
  myFile,
  editor,
  TextRange(0, editor.getDocument().getTextLength()),
  false,
  null
) {
  /**
   * The platform supplies the coroutine scope for this project service, so the inspection job runs
   * outside the blocking call that awaits it.
   */
  @Service(Service.Level.PROJECT)
  private class JSLanguageServiceHighlightingPassCoroutineScope(private val cs: CoroutineScope) : CoroutineScope by cs

  @RequiresReadLock
  override fun collectInformationWithProgress(progress: ProgressIndicator) {
    if (myLanguageService != null && needProcessHighlight()) {
      // A null result returns without touching the editor, so the highlighters from the previous
      // run stay visible.
      val serviceAnnotationErrors = runBlockingCancellable { myLanguageService.highlightSuspending(myFile) } ?: return

      // Starting the inspections before the timed wait lets them run while the pass waits.
      val intellijInspectionsDeferred = myProject.service<JSLanguageServiceHighlightingPassCoroutineScope>().async {
        readAction {
          runIdeInspections(myFile, serviceAnnotationErrors, myLanguageService, this@JSLanguageServiceHighlightingPass)
        }
      }

      try {
        // If the IDE inspections take longer than 250 ms, show the service errors first and add the inspection results later
        val intellijInspectionErrors = runBlockingCancellable {
          withTimeoutOrNull(250) { intellijInspectionsDeferred.await() }
        } ?: run {
          updateEditor(serviceAnnotationErrors, emptyList())
          // This second wait has no timeout and lasts until the inspections finish or the pass is
          // cancelled.
          runBlockingCancellable { intellijInspectionsDeferred.await() }
        }

        updateEditor(serviceAnnotationErrors, intellijInspectionErrors)
      } finally {
        // On an exception or cancellation, the unfinished inspection job is cancelled so it does
        // not outlive the pass.
        if (!intellijInspectionsDeferred.isCompleted) {
          intellijInspectionsDeferred.cancel()
        }
      }
    }
    else {
      updateWolfTheProblemSolver(myFile, myServiceName, emptyList())
      BackgroundUpdateHighlightersUtil.setHighlightersToEditor(myProject, myFile, myDocument, 0, myFile.textLength, emptyList(), id)
    }
  }

  private fun updateEditor(serviceAnnotationErrors: List<JSAnnotationError>,
                           intellijInspectionErrors: List<JSLanguageServiceQuickFix>) {
    // The non-null assertion depends on callers invoking this only after the service was checked
    // for null.
    val infos = convertToHighlightingInfos(myFile, serviceAnnotationErrors, intellijInspectionErrors, myLanguageService!!)
    updateWolfTheProblemSolver(myFile, myServiceName, infos)
    BackgroundUpdateHighlightersUtil.setHighlightersToEditor(myProject, myFile, myDocument, 0, myFile.textLength, infos, id)
  }

  /**
   * Both the acceptance check and the highlight check must pass before the service is queried.
   */
  private fun needProcessHighlight(): Boolean {
    if (myLanguageService != null &&
        myLanguageService.isAcceptable(myFile.virtualFile) &&
        myLanguageService.canHighlight(myFile)) {
      return true
    }
    return false
  }

  /**
   * This is empty because the highlighters are already applied during collection.
   */
  override fun applyInformationWithProgress() {
  }
}
