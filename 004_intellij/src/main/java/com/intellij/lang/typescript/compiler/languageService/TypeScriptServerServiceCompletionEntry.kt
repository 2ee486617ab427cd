/*
 * Wraps one completion entry, starting from the details in the initial response and later
 * replacing them with details resolved by the compiler service. The resolved value lives in a
 * CompletableDeferred, and completionEntry reads it without suspending, falling back to the
 * initial details until it completes. The lookup element built here hands out deferred accessors:
 * a suspending getter, the entry itself and a property reference. Those parts can therefore see
 * resolved details once they exist.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.CompletionEntryIdentifier
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptCompletionResponse
import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CompletableDeferred

class TypeScriptServerServiceCompletionEntry internal constructor(
  private val service: TypeScriptCompilerService,
  private val virtualFile: VirtualFile,
  private val document: Document,
  private val offset: Int,
  private val initialCompletionEntry: TypeScriptCompletionResponse.CompletionEntryDetails,
) : TypeScriptService.CompletionEntryBase() {

  /**
   * Once a resolve call returns, this holds either the service's result or the initial details, if
   * the service returned null.
   */
  private val resolvedCompletionEntry: CompletableDeferred<TypeScriptCompletionResponse.CompletionEntryDetails> = CompletableDeferred()

  val completionEntry: TypeScriptCompletionResponse.CompletionEntryDetails
    get() = if (resolvedCompletionEntry.isCompleted) resolvedCompletionEntry.getCompleted() else initialCompletionEntry

  override fun getName(): String = completionEntry.name

  override fun createLookupElement(): LookupElement {
    val display = parseDisplayParts(completionEntry.kind, completionEntry.displayParts, completionEntry.sourceDisplay)
    val name = completionEntry.name

    // The renderer receives the details as they are now, while the lookup object and insert
    // handler receive references that are read later.
    val lookupObject = TypeScriptServiceLookupElementObject(name, ::getResolvedCompletionEntry, service.project)

    val element = LookupElementBuilder.create(lookupObject, name)
      .withRenderer(TypeScriptServiceLookupElementRenderer(completionEntry, display))
      .withExpensiveRenderer(TypeScriptServiceAsyncExpensiveRenderer(this))
      .withInsertHandler(TypeScriptServiceCompletionInsertHandler(::completionEntry))
    element.putInsertHandlerKey(display)
    return element
  }

  internal suspend fun resolveCompletionItem() {
    // Skips the service call once details are already stored.
    if (resolvedCompletionEntry.isCompleted) return
    val resolved = service
                     .resolveCompletionItem(virtualFile, document, offset, CompletionEntryIdentifier(
                       initialCompletionEntry.name, initialCompletionEntry.source as? String, initialCompletionEntry.data
                     )) ?: initialCompletionEntry
    // If two calls both pass the check, the second complete returns false and the first stored
    // value stays.
    resolvedCompletionEntry.complete(resolved)
  }

  private suspend fun getResolvedCompletionEntry(): TypeScriptCompletionResponse.CompletionEntryDetails {
    // Resolves on demand, so the await below returns the stored value rather than waiting on
    // another caller.
    if (!resolvedCompletionEntry.isCompleted) resolveCompletionItem()
    return resolvedCompletionEntry.await()
  }
}
