/*
 * Defines the contract for a TypeScript language service built on JSLanguageService, covering
 * completion, navigation, signature help, quick info, references, inlay hints, type evaluation and
 * restarting. Most operations are abstract, and the optional ones default to null, false or true.
 * Completion is handled in two steps: getCompletionItems runs the suspending variant to
 * completion, then processCompletionEntries turns each entry into a decorated lookup element.
 * getPositionMatchingTextAtServer converts a document offset to a line and column, correcting the
 * column by any small edit between the local text and the text reported by
 * getDocumentTextMatchingTextAtServer.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.service.JSLanguageService
import com.intellij.lang.javascript.service.getTolerableTextChange
import com.intellij.lang.typescript.compiler.languageService.ide.decorateTypeScriptServiceLookupElement
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.Position
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptInlayHintsResult
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptQuickInfoResponse
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptReferencesResponse
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.util.concurrency.annotations.RequiresReadLock
import java.util.concurrent.Future
import java.util.stream.Stream
import kotlinx.coroutines.async
import kotlinx.coroutines.future.asCompletableFuture
import org.jetbrains.annotations.ApiStatus

/**
 * @see com.intellij.lang.javascript.service.JSLanguageService
 */
interface TypeScriptService : JSLanguageService {

  /**
   * Chosen for each completion call by getCompletionMergeStrategy.
   */
  enum class CompletionMergeStrategy {
    MERGE,
    REPLACE,
    NON
  }

  /**
   * Items produced by getCompletionItemsSuspending; processCompletionEntries calls
   * createLookupElement once per entry.
   */
  interface CompletionEntry {
    fun getName(): String
    fun createLookupElement(): LookupElement
  }

  /**
   * Base implementation for CompletionEntry
   */
  @ApiStatus.Internal
  @ApiStatus.OverrideOnly
  abstract class CompletionEntryBase : CompletionEntry

  fun getName(): String

  /**
   * The default answer is true for every element.
   */
  fun skipInternalErrors(element: PsiElement): Boolean = true

  @ApiStatus.Experimental
  fun isServiceForFile(context: VirtualFile): Boolean {
    // Both checks must pass: a file that isAcceptable still gets no service when
    // isDisabledByContext returns true for it.
    return isAcceptable(context) && !isDisabledByContext(context)
  }

  /**
   * The default reports the service as available without doing any work.
   */
  @ApiStatus.Experimental
  @ApiStatus.OverrideOnly
  fun ensureServiceAvailable() = true

  fun isDisabledByContext(context: VirtualFile): Boolean

  fun getCompletionMergeStrategy(parameters: CompletionParameters, file: PsiFile, context: PsiElement): CompletionMergeStrategy

  /**
   * runBlockingMaybeCancellable waits for its child async coroutine before returning, so the
   * returned future is already completed. A null list from the suspending variant becomes a future
   * holding null.
   */
  fun getCompletionItems(virtualFile: VirtualFile, document: Document, offset: Int, parameters: CompletionParameters): Future<List<CompletionEntry>?>? {
    return runBlockingMaybeCancellable {
      async { getCompletionItemsSuspending(virtualFile, document, offset, parameters) }
    }.asCompletableFuture()
  }

  /**
   * EXPERIMENTAL API
   */
  @ApiStatus.Experimental
  suspend fun getCompletionItemsSuspending(virtualFile: VirtualFile, document: Document, offset: Int, parameters: CompletionParameters): List<CompletionEntry>?

  fun processCompletionEntries(document: Document, offset: Int, resultSet: CompletionResultSet, completionEntries: List<CompletionEntry>) {
    // Entries are added in list order, one element each, and an empty list adds nothing.
    for (completionEntry: CompletionEntry in completionEntries) {
      val lookupElement = decorateTypeScriptServiceLookupElement(completionEntry.createLookupElement())
      resultSet.addElement(lookupElement)
    }
  }

  /**
   * By default this returns exactly what getNavigationFor returns.
   */
  @ApiStatus.Experimental
  @ApiStatus.Internal
  fun getElementDefinitions(document: Document, sourceElement: PsiElement): Array<PsiElement>? =
    getNavigationFor(document, sourceElement)

  @get:ApiStatus.Experimental
  @get:ApiStatus.Internal
  val isServiceFallbackResolveEnabled: Boolean
    get() = false

  fun getNavigationFor(document: Document, sourceElement: PsiElement): Array<PsiElement>?

  fun getSignatureHelp(file: PsiFile, offset: Int): Future<Stream<JSFunctionType?>?>?

  @RequiresReadLock
  fun getQuickInfoAt(usageElement: PsiElement, originalFile: VirtualFile): Future<TypeScriptQuickInfoResponse?>?

  @ApiStatus.Experimental
  @ApiStatus.Internal
  @RequiresReadLock
  suspend fun getReferences(usageElement: PsiElement, originalFile: VirtualFile): TypeScriptReferencesResponse? = null

  /**
   * Set if you have implemented [getReferences] above.
   */
  @get:ApiStatus.Internal
  val isFindUsagesEnabled: Boolean
    get() = false

  /**
   * The default returns null, meaning there are no hints.
   */
  @ApiStatus.Internal
  @RequiresReadLock
  suspend fun getInlayHints(file: PsiFile, textRange: TextRange): TypeScriptInlayHintsResult? = null

  /**
   * Whether service supports providing type evaluation via [typeEvaluationSupport]
   */
  @get:ApiStatus.Internal
  val isTypeEvaluationEnabled: Boolean

  /**
   * Helper for type evaluation done by the service
   */
  @get:ApiStatus.Experimental
  @get:ApiStatus.Internal
  val typeEvaluationSupport: TypeScriptServiceEvaluationSupport

  @ApiStatus.Internal
  fun supportsTypeEvaluation(virtualFile: VirtualFile, element: PsiElement): Boolean {
    // The default decides by file type alone and does not consult element.
    return TypeScriptUtil.isTypeScriptFile(virtualFile)
  }

  @ApiStatus.Internal
  fun supportsInlayHints(file: PsiFile): Boolean {
    // A PsiFile with no virtual file yields null from the let call, and null == true is false.
    return file.virtualFile?.let { TypeScriptUtil.isTypeScriptFile(it) } == true
  }

  @ApiStatus.OverrideOnly
  fun restart()

  /**
   * Certain services maybe able to answer questions offset into a file in which they are
   * operating on a similar document, but maybe non-identical texts depending on how the local
   * and remote version of a file differ in time.
   *
   * Implementations might be able to answer this question if a simple heuristic of [com.intellij.lang.javascript.service.getTolerableTextChange] can be made.
   */
  fun getDocumentTextMatchingTextAtServer(file: VirtualFile): CharSequence? {
    // The default of null makes getPositionMatchingTextAtServer skip its column correction.
    return null
  }

  /**
   * @see getDocumentTextMatchingTextAtServer
   */
  fun getPositionMatchingTextAtServer(virtualFile: VirtualFile, document: Document, offsetInDocument: Int): Position {
    val line = document.getLineNumber(offsetInDocument)
    // The column is the offset minus the start of its line. For example, offset 25 on a line
    // starting at 20 gives character 5.
    var character = offsetInDocument - document.getLineStartOffset(line)

    val oldDocumentText = getDocumentTextMatchingTextAtServer(virtualFile)

    // Without known server text, the plain document line and column are returned.
    if (oldDocumentText != null) {
      val immutableCharSequence = document.immutableCharSequence
      val textChange = getTolerableTextChange(oldDocumentText, immutableCharSequence)

      // Only an edit strictly before the offset moves the column. An edit at or after the offset
      // leaves it unchanged.
      if (textChange != null && textChange.offset < offsetInDocument) {
        val logger = Logger.getInstance(TypeScriptCompilerService::class.java)
        // Only the column is corrected, never the line, so a fragment spanning lines is reported
        // through assertTrue.
        logger.assertTrue(!textChange.fragment.contains('\n'), "Newlines are not supported")
        // An insert moves the column back by the fragment length, and a removal moves it forward.
        // For a 2-character fragment before column 10, this gives 8 or 12.
        if (textChange.isInsert) {
          character -= textChange.fragment.length
        } else {
          character += textChange.fragment.length
        }
      }
    }

    return Position(line, character)
  }

  /**
   * Static entry points, exposed to Java through JvmStatic, that only forward to
   * TypeScriptServiceHolder and TypeScriptServiceRestarter.
   */
  companion object {
    @Deprecated("todo")
    @ApiStatus.ScheduledForRemoval
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getForFile(project: Project, file: VirtualFile): TypeScriptService? {
      return TypeScriptServiceHolder.getForFile(project, file)
    }

    @Deprecated("todo")
    @ApiStatus.ScheduledForRemoval
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getCompilerServiceForFile(project: Project, file: VirtualFile): TypeScriptCompilerService? {
      return TypeScriptServiceHolder.getCompilerServiceForFile(project, file)
    }

    @Deprecated("todo")
    @JvmStatic
    @ApiStatus.ScheduledForRemoval
    @Suppress("DEPRECATION")
    fun restartServices(project: Project) {
      TypeScriptServiceRestarter.restartServices(project)
    }
  }
}
