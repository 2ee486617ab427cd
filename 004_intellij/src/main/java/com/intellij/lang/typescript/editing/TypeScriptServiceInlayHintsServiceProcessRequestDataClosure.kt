/*
 * Builds the pair of preprocessed inlay data for one text range: hints from the language server
 * first and the IDE's own hints second. Checks run in order: the document is unchanged since
 * beforeTimeStamp, the pointer still resolves to a PSI file, inlay hints are enabled globally, and
 * the file's supported settings allow the service. The last two checks return a pair of EMPTY
 * values instead of throwing.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeInsight.hints.InlayHintsSettings
import com.intellij.codeInsight.hints.declarative.impl.DeclarativeInlayHintsPass
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.pointers.VirtualFilePointer
import com.intellij.psi.PsiManager
import kotlin.Pair

internal class TypeScriptServiceInlayHintsServiceProcessRequestDataClosure(
    private val editor: Editor,
    private val beforeTimeStamp: Long,
    private val service: TypeScriptServiceInlayHintsService,
    private val filePointer: VirtualFilePointer,
    private val textRange: TextRange,
) : suspend () -> Pair<DeclarativeInlayHintsPass.PreprocessedInlayData, DeclarativeInlayHintsPass.PreprocessedInlayData> {
    override suspend fun invoke(): Pair<DeclarativeInlayHintsPass.PreprocessedInlayData, DeclarativeInlayHintsPass.PreprocessedInlayData> {
        if (editor.document.modificationStamp != beforeTimeStamp) {
            throw FileModified()
        }

        // A pointer whose file is gone, or a file without PSI, is treated as unavailable.
        val file = filePointer.file?.let { PsiManager.getInstance(service.project).findFile(it) }
            ?: throw FileOrEditorUnavailable()

        if (!InlayHintsSettings.instance().hintsEnabledGlobally()) {
            return DeclarativeInlayHintsPass.PreprocessedInlayData.EMPTY to DeclarativeInlayHintsPass.PreprocessedInlayData.EMPTY
        }

        val supported = TypeScriptInlayHintsSupportedService.getSupported(file)
        if (!supported.useService) {
            return DeclarativeInlayHintsPass.PreprocessedInlayData.EMPTY to DeclarativeInlayHintsPass.PreprocessedInlayData.EMPTY
        }

        // Pair order must match the source ids used when applying, with the server data first.
        return service.buildServerInlayData(editor, file, textRange) to service.buildOwnInlayData(editor, file, textRange)
    }
}
