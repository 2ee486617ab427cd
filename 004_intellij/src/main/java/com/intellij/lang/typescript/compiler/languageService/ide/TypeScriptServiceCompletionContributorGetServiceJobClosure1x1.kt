/*
 * Packs one completion request into a suspending function object that holds the service, file,
 * document, offset and parameters, so the request can run later when the object is invoked.
 */
package com.intellij.lang.typescript.compiler.languageService.ide

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.VirtualFile

// Asks the TypeScript service for completion items at the given host offset.
internal class TypeScriptServiceCompletionContributorGetServiceJobClosure1x1(
    private val service: TypeScriptService,
    private val virtualFile: VirtualFile,
    private val document: Document,
    private val offset: Int,
    private val parameters: CompletionParameters,
) : suspend () -> List<TypeScriptService.CompletionEntry> {
    override suspend fun invoke(): List<TypeScriptService.CompletionEntry> {
        // A null reply from the service becomes an empty list, so callers never get null and
        // simply see no entries.
        return service.getCompletionItemsSuspending(virtualFile, document, offset, parameters) ?: emptyList()
    }
}
