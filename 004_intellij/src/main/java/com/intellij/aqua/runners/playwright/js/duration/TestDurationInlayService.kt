/*
 * Keeps duration inlays for test files in open editors. They are removed when a run starts, a file
 * is renamed, moved or deleted, an editor is released, or the service is disposed. Each file path
 * maps to a FileInlays container, created on first use as a child of the service lifetime, so
 * disposing the service tears down every container with its editor listener and inlays. Each
 * container tracks one inlay per reported line per editor, so a later report for that line
 * replaces the earlier one. A startup activity attaches the file listener to the same lifetime.
 */
package com.intellij.aqua.runners.playwright.js.duration

import com.intellij.concurrency.ConcurrentCollectionFactory
import com.intellij.ide.nls.NlsMessages
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.runInEdt
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.Inlay
import com.intellij.openapi.editor.LazyRangeMarkerFactory
import com.intellij.openapi.editor.event.EditorFactoryEvent
import com.intellij.openapi.editor.event.EditorFactoryListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.AsyncFileListener
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent
import com.intellij.serviceContainer.AlreadyDisposedException
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentMap

@Service(Service.Level.PROJECT)
internal class TestDurationInlayService(val project: Project) : Disposable {
    /**
     * This is the parent of every FileInlays container and of the async file listener, and
     * dispose() ends it.
     */
    private val lifetime = Disposer.newDisposable()
    /**
     * The map is keyed by the path string exactly as reported in LineDurationInfo, and that string
     * is also what file events are matched against.
     */
    private val testFileInlays = ConcurrentCollectionFactory.createConcurrentMap<String, FileInlays>()

    fun addDurationInlay(lineDurationInfo: LineDurationInfo) {
        // A missing entry creates a new container whose lifetime is a child of the service
        // lifetime.
        testFileInlays.getOrPut(lineDurationInfo.filePath) { FileInlays(project, lifetime) }
            .addDurationInlay(lineDurationInfo)
    }

    fun removeInlaysForTestFile(filePath: String) {
        // The entry is removed before the container is disposed, so a later report for the same
        // path builds a fresh container instead of reaching a disposed one.
        runInEdt { testFileInlays.remove(filePath)?.let { Disposer.dispose(it) } }
    }

    fun removeInlaysForTestFiles() {
        // The keys are copied into a list first because each removal changes the map.
        runInEdt { testFileInlays.keys.toList().forEach { removeInlaysForTestFile(it) } }
    }

    override fun dispose() {
        Disposer.dispose(lifetime)
    }

    private class FileInlays(val project: Project, parentDisposable: Disposable) : Disposable,
        EditorFactoryListener {
        /**
         * This is a checked disposable so that addDurationInlay can detect use after disposal, and
         * the editor listener and every added inlay end with it.
         */
        private val fileInlaysLifetime = Disposer.newCheckedDisposable(parentDisposable)
        private val addedInlays: ConcurrentMap<Editor, MutableMap<Int, Inlay<TestStepDurationRenderer>>> =
            ConcurrentCollectionFactory.createConcurrentMap()

        init {
            // When this container's lifetime ends, the editor map is emptied; the inlays themselves
            // go away through fileInlaysLifetime.
            Disposer.register(fileInlaysLifetime) {
                addedInlays.clear()
            }
            EditorFactory.getInstance().addEditorFactoryListener(this, fileInlaysLifetime)
        }

        /**
         * When an editor is released, its inlays are disposed and its entry is dropped, so the map
         * never keeps a released editor.
         */
        override fun editorReleased(event: EditorFactoryEvent) {
            addedInlays.remove(event.editor)?.values?.forEach { Disposer.dispose(it) }
        }

        fun addDurationInlay(testStepDurationInfo: LineDurationInfo) {
            // Inlays registered to an already disposed parent would not be cleaned up with this
            // container.
            if (fileInlaysLifetime.isDisposed) throw AlreadyDisposedException("Failed to add test duration inlay. Inlays container already disposed.")

            // A null duration gives the text "- ..."; a known duration gives "- " followed by its
            // approximate formatted form.
            val text = testStepDurationInfo.duration?.let { NlsMessages.formatDurationApproximate(it) }.let { "- ${it ?: "..."}" }

            val lazyRangeMarkerFactory = LazyRangeMarkerFactory.getInstance(project)

            // Every open editor showing the reported file gets its own inlay, so a file open in
            // two editors gets two inlays.
            EditorFactory.getInstance().allEditors.filter {
                FileUtil.pathsEqual(
                    it.virtualFile?.path,
                    testStepDurationInfo.filePath
                )
            }.forEach {
                // The reported line is 1-based, so it is shifted down by one, while the column is
                // passed unchanged.
                val rangeMarker = lazyRangeMarkerFactory.createRangeMarker(
                    it.virtualFile!!,
                    testStepDurationInfo.line.minus(1),
                    testStepDurationInfo.column,
                    false
                )
                // This is a document offset, not a line number, and the inlay goes after the end
                // of the line that contains it.
                val line = rangeMarker.startOffset
                val inlay = it.inlayModel
                    .addAfterLineEndElement(
                        line,
                        true,
                        TestStepDurationRenderer(text)
                    )

                // addAfterLineEndElement may return null, and then nothing is tracked for that
                // editor.
                if (inlay != null) {
                    Disposer.register(fileInlaysLifetime, inlay)
                    val editorInlays = addedInlays.getOrPut(it) { LinkedHashMap() }
                    editorInlays.remove(testStepDurationInfo.line)?.also { disposableInlay ->
                        Disposer.dispose(disposableInlay)
                    }
                    editorInlays[testStepDurationInfo.line] = inlay
                }
            }
        }

        override fun dispose() {
            Disposer.dispose(fileInlaysLifetime)
        }
    }

    /**
     * This is an inner class so it can call the service's removal method for the path carried by
     * each rename, move or delete event.
     */
    private inner class FileRenameAndRemoveHandler : AsyncFileListener {
        override fun prepareChange(events: MutableList<out VFileEvent>): AsyncFileListener.ChangeApplier? {
            events.forEach { event ->
                when (event) {
                    is VFilePropertyChangeEvent -> {
                        if (event.isRename) {
                            removeInlaysForTestFile(event.path)
                        }
                    }

                    is VFileDeleteEvent,
                    is VFileMoveEvent,
                    -> removeInlaysForTestFile(event.path)
                }
            }
            // Returning null leaves nothing for the apply phase, because each removal is already
            // queued through runInEdt.
            return null
        }
    }

    internal class TestDurationInlayServiceFileListenerInstaller : ProjectActivity {

        /**
         * Runs when the project opens, and the listener is removed once the service lifetime is
         * disposed.
         */
        override suspend fun execute(project: Project) {
            val testDurationInlayService = project.service<TestDurationInlayService>()
            VirtualFileManager.getInstance()
            .addAsyncFileListener(testDurationInlayService.FileRenameAndRemoveHandler(), testDurationInlayService.lifetime)
        }
    }
}
