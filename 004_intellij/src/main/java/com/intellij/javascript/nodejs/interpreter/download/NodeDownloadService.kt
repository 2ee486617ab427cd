/*
 * Downloads and extracts a chosen Node.js version in the project's coroutine scope, then asks the
 * new interpreter for its version and hands the result to a callback. Both steps run under
 * progress, either tied to a given Swing component's modality on the EDT or as a cancellable
 * background task. A failure in either step becomes a notification, and the callback then receives
 * null. The default callback makes a non-null interpreter the project's interpreter.
 */
package com.intellij.javascript.nodejs.interpreter.download

import com.intellij.javascript.nodejs.interpreter.NodeInterpreterNotificationService
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.components.Service
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.coroutineToIndicator
import com.intellij.openapi.project.Project
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.util.ExceptionUtil
import com.intellij.util.text.SemVer

import java.nio.file.Path
import java.util.concurrent.CancellationException
import java.util.function.Consumer

import javax.swing.JComponent

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

import org.jetbrains.annotations.Nls

@Service(Service.Level.PROJECT)
internal class NodeDownloadService(private val project: Project, private val coroutineScope: CoroutineScope) {

  /**
   * Adding only a name keeps the service scope's job, so coroutines started here end when the
   * service's scope is cancelled.
   */
  fun childScope(name: String): CoroutineScope {
    return coroutineScope + CoroutineName(name)
  }

  internal fun getNotificationService(): NodeInterpreterNotificationService {
    return NodeInterpreterNotificationService.getInstance(project)
  }

  /**
   * A null interpreter, as passed after a failed or cancelled download, leaves the project's
   * interpreter setting as it was.
   */
  fun defaultHandler(): Consumer<NodeJsInterpreter?> {
    return Consumer { interpreter: NodeJsInterpreter? ->
      if (interpreter != null) {
        NodeJsInterpreterManager.getInstance(project).setInterpreterRef(interpreter.toRef())
      }
    }
  }

  /**
   * @component dialog component to show progress
   */
  fun download(version: SemVer, downloadLocation: Path, component: JComponent? = null, done: Consumer<NodeJsInterpreter?> = defaultHandler()) {
    // Returns at once; the outcome reaches the caller only through done.
    coroutineScope.launch {
      try {
        val interpreter: NodeJsLocalInterpreter = runUnderProgress(component, JavaScriptBundle.message("node.download.node.archive", version)) {
          // Runs the blocking download-and-extract call inside the coroutine through a progress
          // indicator.
          coroutineToIndicator {
            NodeDownloadUtil.downloadAndExtract(version, downloadLocation)
          }
        }
        // The version query sits inside the same try, so its failures are also reported and end in
        // done.accept(null).
        onDownloadComplete(version, interpreter, component, done)
      }
      catch (e: Exception) {
        // ModalityState.any() lets the notification and the callback run even while a modal dialog
        // is open.
        withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
          getNotificationService().showNotificationAboutDownload(version, toHumanReadableErrorMessage(e))
          done.accept(null)
        }
      }
    }
  }

  /**
   * Cancellation from either the platform or coroutines maps to the cancelled message; otherwise
   * the exception's message is used, or the broken-installation text when it has none.
   */
  internal fun toHumanReadableErrorMessage(e: Exception): @Nls String {
    return when (e) {
      is ProcessCanceledException, is CancellationException -> JavaScriptBundle.message("node.download.download.cancelled.error")
      else -> ExceptionUtil.getMessage(e) ?: JavaScriptBundle.message("node.download.broken.installation.error")
    }
  }

  private suspend fun onDownloadComplete(version: SemVer, interpreter: NodeJsLocalInterpreter, component: JComponent?, done: Consumer<NodeJsInterpreter?>) {
    val fetchedVersion = run {
      val title = JavaScriptBundle.message("node.download.fetching.version", version)
      runUnderProgress(component, title) {
        fetchVersion(interpreter)
      }
    }
    withContext(Dispatchers.EDT + ModalityState.any().asContextElement(),
                NodeDownloadServiceOnDownloadCompleteClosure2(fetchedVersion, version, done, interpreter, this))
  }

  private suspend fun <T> runUnderProgress(
    component: JComponent?,
    @Nls title: String,
    action: suspend CoroutineScope.() -> T,
  ): T {
    // A component means the work is shown within that component's modality on the EDT; otherwise a
    // background task with cancellation enabled is used.
    if (component != null) {
      val modality = ModalityState.stateForComponent(component)
      return withContext(Dispatchers.EDT + modality.asContextElement(),
                         NodeDownloadServiceRunUnderProgressClosure2(component, title, action))
    }
    else {
      return withBackgroundProgress(project, title, true, NodeDownloadServiceRunUnderProgressClosure3(action))
    }
  }

  /**
   * Turns the callback-style version query into a suspending call that waits until the callback
   * fires; the result may be null.
   */
  private suspend fun fetchVersion(interpreter: NodeJsInterpreter): SemVer? {
    val promise = CompletableDeferred<SemVer?>()
    interpreter.fetchVersion { promise.complete(it) }
    return promise.await()
  }
}
