/*
 * Checks, as a coroutine body, that the editor and document are still fit for hints, then returns
 * the editor's visible text range. Each failed check ends the work by throwing
 * FileOrEditorUnavailable or FileModified.
 */
package com.intellij.lang.typescript.editing

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.util.ProperTextRange
import kotlinx.coroutines.CoroutineScope

internal class TypeScriptServiceInlayHintsServiceGetVisibleRangeClosure2(
    private val editor: Editor,
    private val service: TypeScriptServiceInlayHintsService,
    private val beforeTimeStamp: Long,
) : suspend (CoroutineScope) -> ProperTextRange {
    override suspend fun invoke(scope: CoroutineScope): ProperTextRange {
        // The editor must be undisposed and be the editor of one of the project's selected text
        // editors; a background or closed tab fails here.
        if (editor.isDisposed ||
            FileEditorManager.getInstance(service.project).selectedEditors.asSequence().filterIsInstance<TextEditor>().all { it.editor != editor }
        ) {
            throw FileOrEditorUnavailable()
        }

        // Any edit since beforeTimeStamp makes earlier results stale.
        if (editor.document.modificationStamp != beforeTimeStamp) {
            throw FileModified()
        }

        val range = editor.calculateVisibleRange()
        // A range past the current text length also counts as a changed file.
        if (range.endOffset > editor.document.textLength) {
            throw FileModified()
        }
        return range
    }
}
