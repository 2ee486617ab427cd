/*
 * Applies a computed pair of inlay data to the editor inside a coroutine. The first element goes
 * under serviceSourceId and the second under ownSourceId, matching the order
 * TypeScriptServiceInlayHintsServiceProcessRequestDataClosure builds them in.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeInsight.hints.declarative.impl.DeclarativeInlayHintsPass
import com.intellij.openapi.editor.Editor
import kotlinx.coroutines.CoroutineScope
import kotlin.Pair

internal class TypeScriptServiceInlayHintsServiceProcessRequestClosure2(
    private val editor: Editor,
    private val beforeTimeStamp: Long,
    private val service: TypeScriptServiceInlayHintsService,
    private val data: Pair<DeclarativeInlayHintsPass.PreprocessedInlayData, DeclarativeInlayHintsPass.PreprocessedInlayData>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Nothing is applied once the document has changed since the data was built, since offsets
        // could be wrong.
        if (editor.document.modificationStamp != beforeTimeStamp) {
            throw FileModified()
        }
        service.applyInlayData(editor, TypeScriptServiceInlayHintsService.serviceSourceId, data.first)
        service.applyInlayData(editor, TypeScriptServiceInlayHintsService.ownSourceId, data.second)
    }
}
