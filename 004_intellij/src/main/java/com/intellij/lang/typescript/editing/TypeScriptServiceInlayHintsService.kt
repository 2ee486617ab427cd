/*
 * Schedules the rendering of TypeScript service inlay hints, keeping at most one pending job per
 * file. enqueueRenderHints launches a coroutine per request that waits the delay and then runs
 * processRequest. That finds an open text editor of the file, reads the visible range on the EDT,
 * gathers the data and applies it on the EDT. The document stamp taken first is passed to each
 * step. buildServerInlayData and buildOwnInlayData turn the service's answer and the own
 * type-hints provider into preprocessed data, which applyInlayData puts into the editor under a
 * source id.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeInsight.hints.declarative.InlayHintsProviderFactory
import com.intellij.codeInsight.hints.declarative.OwnBypassCollector
import com.intellij.codeInsight.hints.declarative.SharedBypassCollector
import com.intellij.codeInsight.hints.declarative.impl.DeclarativeInlayHintsPass
import com.intellij.codeInsight.hints.declarative.impl.DeclarativeInlayHintsPass.PreprocessedInlayData
import com.intellij.codeInsight.hints.declarative.impl.InlayTreeSinkImpl
import com.intellij.lang.typescript.compiler.TypeScriptServiceHolder
import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.Service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.pointers.VirtualFilePointerManager
import com.intellij.psi.PsiFile
import com.intellij.psi.SyntaxTraverser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/**
 * Renders the inlay hints of the TypeScript service in the editor of a file: a request waits its
 * delay, then the hints of the visible range are asked for and applied, unless the document
 * changed meanwhile.
 */
@Service(Service.Level.PROJECT)
class TypeScriptServiceInlayHintsService(val project: Project, private val coroutineScope: CoroutineScope) {
  /**
   * A request starts Queued and becomes Done once it is dropped or its job ends for any reason,
   * cancellation included.
   */
  enum class RenderHintsRequestState {
    Queued,
    Done
  }

  /**
   * A request made after a document change replaces the one queued for its file; one made on
   * scrolling is dropped while another is queued, since that one renders the range visible when it
   * runs.
   */
  class RenderHintsRequest(val file: VirtualFile, val delayMs: Int, val documentChanged: Boolean = true) {
    /**
     * Volatile because it is written from the coroutine's finally block, off the caller's thread.
     */
    @Volatile
    var state: RenderHintsRequestState = RenderHintsRequestState.Queued
  }

  /**
   * The job for each file; an entry is removed only by the job it maps to, so a replaced job
   * cannot remove its successor.
   */
  private val queued = ConcurrentHashMap<VirtualFile, Job>()

  fun enqueueRenderHints(request: RenderHintsRequest) {
    // A scroll request (documentChanged false) is marked Done and dropped while a job for the file
    // is active; a document-change request always goes on and replaces that job.
    if (!request.documentChanged && queued[request.file]?.isActive == true) {
      request.state = RenderHintsRequestState.Done
      return
    }
    // Started lazily, so the job is registered, and its predecessor cancelled, before its delay
    // begins.
    val job = coroutineScope.launch(start = CoroutineStart.LAZY) {
      try {
        delay(request.delayMs.toLong())
        processRequest(request)
      }
      finally {
        // Runs on cancellation too, so a replaced request is still marked Done.
        request.state = RenderHintsRequestState.Done
      }
    }
    // Cancels the job this one replaces, for example an earlier request still in its delay.
    queued.put(request.file, job)?.cancel()
    // The two-argument remove clears the entry only while it still maps to this job.
    job.invokeOnCompletion { queued.remove(request.file, job) }
    job.start()
  }

  private suspend fun processRequest(request: RenderHintsRequest) {
    // Takes the first open text editor of the file that isn't disposed; with none, the request
    // ends without hints.
    val editor = withContext(Dispatchers.EDT) {
      FileEditorManager.getInstance(project).getAllEditors(request.file).asSequence()
        .filterIsInstance<TextEditor>().map { it.editor }.firstOrNull { !it.isDisposed }
    } ?: return
    // The stamp is taken before any work and is handed to every later step.
    val beforeTimeStamp = editor.document.modificationStamp
    // Parent of the file pointer created below; disposing it in finally releases the pointer
    // however the request ends.
    val pointerParent = Disposer.newDisposable()
    // FileOrEditorUnavailable ends the request quietly; any other exception, cancellation
    // included, propagates after the pointer is released.
    try {
      val range = withContext(Dispatchers.EDT, TypeScriptServiceInlayHintsServiceGetVisibleRangeClosure2(editor, this, beforeTimeStamp))
      val filePointer = VirtualFilePointerManager.getInstance().create(request.file, pointerParent, null)
      // Runs in the coroutine's own context, not on the EDT.
      val data = TypeScriptServiceInlayHintsServiceProcessRequestDataClosure(editor, beforeTimeStamp, this, filePointer, range).invoke()
      withContext(Dispatchers.EDT, TypeScriptServiceInlayHintsServiceProcessRequestClosure2(editor, beforeTimeStamp, this, data))
    }
    catch (_: FileOrEditorUnavailable) {
    }
    finally {
      Disposer.dispose(pointerParent)
    }
  }

  /**
   * The service's hints of [textRange]; its answer also tells the support gate whether hints from
   * the service work.
   */
  internal suspend fun buildServerInlayData(editor: Editor, file: PsiFile, textRange: TextRange): PreprocessedInlayData {
    // No virtual file, no service for the file, or no answer gives empty data, and no status is
    // reported then.
    val virtualFile = file.virtualFile ?: return PreprocessedInlayData.EMPTY
    val service = TypeScriptServiceHolder.getForFile(project, virtualFile) ?: return PreprocessedInlayData.EMPTY
    val result = service.getInlayHints(file, textRange) ?: return PreprocessedInlayData.EMPTY
    // Reported before the items are converted, whether the service succeeded or not.
    TypeScriptInlayHintsSupportedService.service(project).reportStatus(result.isSuccess, result.message)
    // Hints built here carry serviceSourceId, which keeps them apart from those built under
    // ownSourceId.
    val sink = InlayTreeSinkImpl(serviceSourceId)
    for (item in result.items) {
      buildHintFromServiceItem(item, editor.document, file, sink)
    }
    return DeclarativeInlayHintsPass.preprocessCollectedInlayData(sink.finish(), editor.document)
  }

  /**
   * The own engine's type hints of [textRange], shown beside the service's only while the service
   * is probed again after a failure.
   */
  internal fun buildOwnInlayData(editor: Editor, file: PsiFile, textRange: TextRange): PreprocessedInlayData {
    // Gives nothing unless the support gate for the file says to use the own hints.
    if (!TypeScriptInlayHintsSupportedService.getSupported(file).useOwn) return PreprocessedInlayData.EMPTY
    val provider = InlayHintsProviderFactory.getProvider(file.language, TYPE_HINTS_PROVIDER_ID) ?: return PreprocessedInlayData.EMPTY
    val sink = InlayTreeSinkImpl(ownSourceId, TYPE_HINTS_PROVIDER_ID)
    // An OwnBypassCollector collects over the whole file regardless of textRange; a
    // SharedBypassCollector visits only elements whose range lies inside textRange; any other
    // collector yields nothing.
    when (val collector = provider.createCollector(file, editor)) {
      is OwnBypassCollector -> collector.collectHintsForFile(file, sink)
      is SharedBypassCollector -> SyntaxTraverser.psiTraverser(file)
        .filter { textRange.contains(it.textRange) }
        .forEach { collector.collectFromElement(it, sink) }
      else -> return PreprocessedInlayData.EMPTY
    }
    return DeclarativeInlayHintsPass.preprocessCollectedInlayData(sink.finish(), editor.document)
  }

  internal fun applyInlayData(editor: Editor, sourceId: String, data: PreprocessedInlayData) {
    DeclarativeInlayHintsPass.applyPreprocessedInlayData(editor, data, sourceId)
  }

  companion object {
    const val serviceSourceId: String = "TypeScriptServiceInlayHintsService.service"
    const val ownSourceId: String = "TypeScriptServiceInlayHintsService.own"
    private const val TYPE_HINTS_PROVIDER_ID: String = "ts.type.hints"

    @Volatile
    var testHints: Boolean = false

    @Volatile
    var disableScrollingListener: Boolean = false
  }
}
