package com.intellij.lang.typescript.compiler.languageService

import com.intellij.concurrency.ConcurrentCollectionFactory
import com.intellij.lang.typescript.compiler.languageService.protocol.TypeScriptLanguageServiceCache
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.util.ui.update.MergingUpdateQueue
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * What the IDE keeps of a TypeScript server's state: the file cache that its commands are built from, the default
 * options config, the files whose content changed lately (each is dropped from that set once no change came for a while)
 * and the progress shown while the server loads a project.
 */
class TypeScriptServerState(private val project: Project) : Disposable {
  /**
   * A cache per state, so a new server starts with an empty one.
   */
  val cacheData: TypeScriptLanguageServiceCache = TypeScriptLanguageServiceCache(project)

  /** The config whose options the server was given for its inferred projects, when there is one. */
  @Volatile
  var defaultConfig: VirtualFile? = null

  /**
   * Concurrent, as adds and the queued removals may run on different threads.
   */
  internal val myChangedContentFiles: MutableSet<VirtualFile> = ConcurrentCollectionFactory.createConcurrentSet()

  /**
   * Removals run 500 ms after the last change was queued at the earliest.
   */
  private val myContentChangedQueue = MergingUpdateQueue("TypeScript server changed content", 500)

  fun addFileToContentChangedQueue(file: VirtualFile) {
    // Added before the removal is queued, so the file is in the set at once.
    myChangedContentFiles.add(file)
    myContentChangedQueue.queue(TypeScriptServerStateAddFileToContentChangedQueueClosure2(file, this))
  }

  @Volatile
  private var indicatorJob: Job? = null

  /** Shows a background progress titled [reason] while the server loads a project; a null [reason] ends it. */
  fun updateProjectLoadingIndicator(reason: String?) {
    // The previous progress ends first, so at most one is shown.
    indicatorJob?.cancel()
    indicatorJob = reason?.let {
      project.service<TypeScriptServerServiceCoroutineScope>().cs.launch {
        // `false`: the user can't cancel this progress.
        withBackgroundProgress(project, it, false, TypeScriptServerStateUpdateProjectLoadingIndicatorIndicatorJobClosure1x1())
      }
    }
  }

  override fun dispose() {
    myChangedContentFiles.clear()
    // Ends a progress still shown, so none outlives the state.
    updateProjectLoadingIndicator(null)
  }
}
