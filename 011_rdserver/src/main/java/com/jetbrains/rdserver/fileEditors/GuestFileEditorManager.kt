/*
 * Tracks the editors one guest opens in a host project, apart from the host's own. openFileAsync
 * builds or reuses an EditorComposite on the EDT, stores it by file, publishes fileOpened and may
 * select it; a background launch then adds the file to openFiles. closeFile reverses these steps.
 * Each client and project pair gets one manager with its own supervisor scope, cancelled when the
 * session is disposed.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorComposite
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.FileEditorProviderManager
import com.intellij.openapi.fileEditor.FileEditorWithProvider
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx
import com.intellij.openapi.fileEditor.impl.EditorComposite
import com.intellij.openapi.fileEditor.impl.FileEditorOpenOptions
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/** Hears of the files that a guest opens and closes. */
interface GuestFileEditorManagerListener {
  fun fileOpened(manager: GuestFileEditorManager, file: VirtualFile, composite: FileEditorComposite) {}

  fun fileClosed(manager: GuestFileEditorManager, file: VirtualFile) {}

  companion object {
    @JvmField
    val TOPIC: Topic<GuestFileEditorManagerListener> = Topic("GuestFileEditorManagerListener", GuestFileEditorManagerListener::class.java)
  }
}

/** The editor that a guest has selected, in the composite of its file. */
data class SelectionState(val composite: EditorComposite, val editorWithProvider: FileEditorWithProvider)

/** The editors that one guest has open in a project on the host, apart from the host's own. */
class GuestFileEditorManager private constructor(val session: ClientProjectSession, private val scope: CoroutineScope) {
  private val project: Project get() = session.project
  /**
   * Holds one composite per file; openImpl and closeFile decide reuse and closing by its keys.
   */
  private val composites = ConcurrentHashMap<VirtualFile, EditorComposite>()
  private val selectedComposite = MutableStateFlow<EditorComposite?>(null)
  /**
   * Lags behind composites, since a file is added only once the launch in registerCompositeAsync
   * has run.
   */
  private val registeredFiles = MutableStateFlow<List<VirtualFile>>(emptyList())

  /** The files whose composites the client has been told of, in the order they were opened. */
  val openFiles: StateFlow<List<VirtualFile>> get() = registeredFiles

  /**
   * transformLatest drops the work for the previous composite as soon as another is selected.
   */
  @OptIn(ExperimentalCoroutinesApi::class)
  val selection: Flow<SelectionState?> = selectedComposite.transformLatest(GuestFileEditorManagerSpecialInlinedFlatMapLatestClosure())

  val allEditors: List<FileEditor>
    get() = composites.values.flatMap { it.allEditors }

  fun getComposite(file: VirtualFile): EditorComposite? = composites[file]

  suspend fun openFileAsync(file: VirtualFile, options: FileEditorOpenOptions, isRequestedFromFrontend: Boolean): FileEditorComposite {
    // The publisher lookup starts in the scope while the providers are found, and is awaited
    // before the switch to the EDT.
    val publisher = scope.async(block = GuestFileEditorManagerOpenFileAsyncPublisherDeferredClosure(project))
    val providers = FileEditorProviderManager.getInstance().getProviders(project, file)
    val composite = withContext(Dispatchers.EDT, GuestFileEditorManagerOpenFileAsyncCompositeClosure(
      this, file, options, publisher.await(), project, FileEditorManagerEx.getInstanceEx(project), providers, isRequestedFromFrontend))
    postProcess(composite)
    return composite
  }

  internal fun openImpl(file: VirtualFile, options: FileEditorOpenOptions, publisher: GuestFileEditorManagerListener, project: Project,
                        sharedFileEditorManager: FileEditorManagerEx, providers: List<FileEditorProvider>,
                        isRequestedFromFrontend: Boolean): FileEditorComposite {
    // Without reuseOpen an open file is closed first, so the guest gets new editors; with it the
    // stored composite is kept.
    if (!options.reuseOpen && composites.containsKey(file)) closeFile(file, false)
    val existing = composites[file]?.takeIf { options.reuseOpen }
    // Example: a file with two providers gets a composite of two editors, one per provider, in
    // provider order.
    val composite = existing ?: EditorComposite(file, providers.map { FileEditorWithProvider(it.createEditor(project, file), it) })
    // Only a new composite is stored, registered and announced; a reused one is returned without
    // fileOpened.
    if (existing == null) {
      composites[file] = composite
      registerCompositeAsync(composite)
      publisher.fileOpened(this, file, composite)
    }
    // a file that the client itself asked for is shown there at once
    if (options.selectAsCurrent || isRequestedFromFrontend) selectedComposite.value = composite
    return composite
  }

  /** A file that no editor could be made for stays closed. */
  private fun postProcess(composite: FileEditorComposite?) {
    // Composites that are null or hold editors need nothing; one whose providers made zero editors
    // is closed by the launch below.
    if (composite == null || composite.allEditors.isNotEmpty()) return
    scope.launch(Dispatchers.EDT, block = GuestFileEditorManagerPostProcessClosure2(this, composite))
  }

  /** Closes the file of [composite] once its last editor is gone. */
  fun scheduleCloseIfEmpty(composite: EditorComposite) {
    // Because it runs in the manager's scope, the launch is dropped if the session is disposed
    // first.
    scope.launch(Dispatchers.EDT, block = GuestFileEditorManagerScheduleCloseIfEmptyClosure1x1(composite, this))
  }

  private fun registerCompositeAsync(composite: EditorComposite) {
    val fileOfModel = GuestFileEditorManagerRegisterCompositeAsyncModelClosure2(composite.file)
    scope.launch {
      val file = fileOfModel()
      // The identity check skips a composite closed or replaced while fileOfModel ran, and the
      // containment check keeps the list free of duplicates.
      registeredFiles.update { if (composites[composite.file] === composite && file !in it) it + file else it }
    }
  }

  fun closeFile(file: VirtualFile, closeAllCopies: Boolean) {
    val composite = composites.remove(file) ?: return
    registeredFiles.update { files -> files - file }
    // lastOrNull picks the last composite in the map's iteration order, not the last opened, and
    // null once none remain.
    if (selectedComposite.value == composite) selectedComposite.value = composites.values.lastOrNull()
    // Listeners hear of the close while the editors are still undisposed.
    project.messageBus.syncPublisher(GuestFileEditorManagerListener.TOPIC).fileClosed(this, file)
    composite.allEditors.forEach { Disposer.dispose(it) }
  }

  companion object {
    private val managers = ConcurrentHashMap<Pair<ClientId, Project>, GuestFileEditorManager>()

    @JvmStatic
    fun getInstance(session: ClientProjectSession): GuestFileEditorManager =
      managers.computeIfAbsent(session.clientId to session.project) { key ->
        GuestFileEditorManager(session, CoroutineScope(SupervisorJob() + Dispatchers.Default)).also { manager ->
          Disposer.register(session) {
            // The two-argument remove spares a newer manager for the same pair; cancelling the
            // scope stops its pending launches.
            managers.remove(key, manager)
            manager.scope.cancel()
          }
        }
      }
  }
}
