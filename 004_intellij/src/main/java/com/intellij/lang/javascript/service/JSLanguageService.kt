/*
 * Defines what a JavaScript language service offers the editor: editor open/close notices, file
 * acceptance checks, highlighting that yields annotation errors, a version, quick fixes and a
 * status widget item. Most members have no-op or empty defaults. Only canHighlight, isAcceptable
 * and isServiceCreated must be implemented.
 */
package com.intellij.lang.javascript.service

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lang.lsWidget.LanguageServiceWidgetItem
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.text.SemVer
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.future.asCompletableFuture
import kotlinx.coroutines.future.await
import kotlinx.coroutines.job
import java.util.concurrent.CompletableFuture

interface JSLanguageService {
  fun openEditor(file: VirtualFile) {
  }

  fun closeLastEditor(file: VirtualFile) {
  }

  // highlight and highlightSuspending delegate to each other by default; implementations override one of them.
  @Deprecated("Use and implement highlightSuspending instead")
  fun highlight(file: PsiFile): CompletableFuture<List<JSAnnotationError>>? {
    return runBlockingMaybeCancellable {
      // UNDISPATCHED runs highlightSuspending at once on the calling thread, so it starts while
      // the caller still holds its read lock. A null result becomes an empty list.
      async(start = CoroutineStart.UNDISPATCHED) {
        highlightSuspending(file) ?: emptyList()
      }
    }.asCompletableFuture()
  }

  @RequiresReadLock
  suspend fun highlightSuspending(file: PsiFile): List<JSAnnotationError>? {
    val currentJob = currentCoroutineContext().job
    @Suppress("DEPRECATION")
    val future = highlight(file) ?: return null
    // Cancels the future only when the job ends with a throwable, such as on cancellation. Normal
    // completion leaves it untouched.
    currentJob.invokeOnCompletion {
      if (it != null) {
        future.cancel(true)
      }
    }
    return future.await()
  }

  fun canHighlight(file: PsiFile): Boolean
  fun isAcceptableForHighlighting(file: PsiFile): Boolean = true
  fun isAcceptable(file: VirtualFile): Boolean
  fun supportsInjectedFile(file: PsiFile): Boolean = false
  fun isServiceCreated(): Boolean

  fun getServiceVersion() : SemVer? = null
    fun getServiceFixes(file: PsiFile, element: PsiElement?, result: JSAnnotationError): MutableCollection<IntentionAction?> {
    return ContainerUtil.emptyList()
  }

  fun createWidgetItem(currentFile: VirtualFile?): LanguageServiceWidgetItem? {
    return null
  }
}
