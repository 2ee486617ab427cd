/*
 * Forwards editor open, change and close notifications to JavaScript language services through an
 * unbounded channel that one coroutine on the default dispatcher drains in order. Subclasses call
 * the protected Impl methods. Each event is sent once for every provider that treats the file as a
 * highlighting candidate, then resolved to a service under a read action and handled within a
 * moderate timeout. For TypeScript server services, opening depends on editor visibility, and
 * scrolling the editor queues new inlay hint requests. Tests can record the last ten opened paths
 * through the companion.
 */
package com.intellij.lang.javascript.service.ide

import com.intellij.lang.javascript.service.JSLanguageService
import com.intellij.lang.javascript.service.JSLanguageServiceProvider
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl
import com.intellij.lang.typescript.editing.TypeScriptServiceInlayHintsService
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.event.VisibleAreaListener
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import java.util.ArrayDeque
import java.util.Queue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import org.jetbrains.annotations.TestOnly

internal open class JSLanguageServiceEditorListenerBase(val project: Project, cs: CoroutineScope) {

  private data class FileEditorEvent(
    val provider: JSLanguageServiceProvider,
    val file: VirtualFile,
    val type: FileEditorEventType
  )

  private enum class FileEditorEventType {
    Opened, Closed, Changed
  }

  /**
   * Unbounded capacity means trySendBlocking never waits for room, so callers of the Impl methods
   * are not held up by slow services.
   */
  private val myChannel = Channel<FileEditorEvent>(Channel.UNLIMITED)


  init {
    cs.launch(Dispatchers.Default) {
      for (event in myChannel) {
        // The timeout covers one event at a time: if it runs out, or no service is found, only
        // that event is dropped and the loop goes on to the next.
        withTimeoutOrNull(JSLanguageServiceUtil.getModerateTimeout()) {
          val serviceImpl = readAction { event.provider.getService(event.file) }
                        ?: return@withTimeoutOrNull
          if (readAction { serviceImpl.isAcceptable(event.file) }) {
            handleEvent(event, serviceImpl)
          }
        }
      }
    }
  }

  private suspend fun handleEvent(event: FileEditorEvent,
                                  service: JSLanguageService) {
    when (event.type) {
      FileEditorEventType.Opened, FileEditorEventType.Changed -> {
        // Only TypeScript server services check editor visibility before opening; every other
        // service opens the file unconditionally.
        if (service is TypeScriptServerServiceImpl) {
          if (service.canOpenFileByEditorVisibility(event.file)) {
            service.openEditor(event.file)
          }
          // The listener is attached only on Opened, so Changed events for the same file do not
          // add duplicate scroll listeners.
          if (event.type == FileEditorEventType.Opened) {
            addVisibleAreaListener(event.file)
          }
        }
        else {
          service.openEditor(event.file)
        }
      }
      FileEditorEventType.Closed -> {
        // The early return keeps closed files out of the opened-file record below.
        service.closeLastEditor(event.file)
        return
      }
    }
    trackOpenedFile(event.file.path)
  }

  private suspend fun addVisibleAreaListener(file: VirtualFile) {
    if (TypeScriptServiceInlayHintsService.disableScrollingListener) {
      return
    }
    val fileEditor = FileEditorManager.getInstance(project).getSelectedEditor(file) ?: return
    val textEditor = fileEditor as? TextEditor ?: return
    val editor = textEditor.editor ?: return
    val servicesService = project.service<TypeScriptServiceInlayHintsService>()
    val listener = VisibleAreaListener {
      // Each scroll queues a hint request for this file, delayed by the registry value for
      // scrolling.
      servicesService.enqueueRenderHints(TypeScriptServiceInlayHintsService.RenderHintsRequest(
        file,
        Registry.intValue("typescript.service.provideInlayHints.scrollDelayMs"),
        false))
    }
    // Removal is tied to the file editor's disposal first. The listener is added only when
    // tryRegister succeeds, so it never outlives the editor.
    val result = Disposer.tryRegister(fileEditor) { editor.scrollingModel.removeVisibleAreaListener(listener) }
    if (result) {
      editor.scrollingModel.addVisibleAreaListener(listener)
    }
  }

  protected fun fileOpenedImpl(file: VirtualFile) {
    sendFileEditorEvent(file, FileEditorEventType.Opened)
  }

  protected fun fileChangedImpl(file: VirtualFile) {
    sendFileEditorEvent(file, FileEditorEventType.Changed)
  }

  protected fun fileClosedImpl(file: VirtualFile) {
    sendFileEditorEvent(file, FileEditorEventType.Closed)
  }

  private fun sendFileEditorEvent(file: VirtualFile, type: FileEditorEventType) {
    for (provider in JSLanguageServiceProvider.getProviders(project)) {
      if (provider.isHighlightingCandidate(file)) {
        myChannel.trySendBlocking(FileEditorEvent(provider, file, type))
      }
    }
  }

  companion object {
    private var trackOpenedFiles = false
    private val lastOpenedFiles: Queue<String> = ArrayDeque()

    /**
     * Can be used in tests for checking that the file was opened by a language service.
     */
    @TestOnly
    fun setTrackOpenedFiles(value: Boolean, disposable: Disposable) {
      // The previous value comes back when the disposable is disposed. The record is cleared only
      // if tracking was off before, so an outer enabled scope keeps its history.
      val initialValue = trackOpenedFiles
      trackOpenedFiles = value
      Disposer.register(disposable, Disposable {
        trackOpenedFiles = initialValue
        if (!initialValue) {
          synchronized(lastOpenedFiles) {
            lastOpenedFiles.clear()
          }
        }
      })
    }

    @TestOnly
    fun isFileOpened(file: String): Boolean {
      synchronized(lastOpenedFiles) {
        return file in lastOpenedFiles
      }
    }

    private fun trackOpenedFile(file: String) {
      if (trackOpenedFiles) {
        synchronized(lastOpenedFiles) {
          lastOpenedFiles.add(file)
          // Only the ten most recent paths are kept. For example, the eleventh add removes the
          // oldest path from the head of the queue.
          if (lastOpenedFiles.size > 10) {
            lastOpenedFiles.remove()
          }
        }
      }
    }
  }
}
