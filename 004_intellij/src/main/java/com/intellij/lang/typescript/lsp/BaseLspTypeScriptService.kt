/*
 * Adapts an LSP server registered for a given support provider to the TypeScriptService interface
 * used by the IDE's JavaScript tooling. Each feature call first looks up the server through
 * getServer, which also fires a one-time first-start usage event. When no server is found, methods
 * return null, empty arrays or already-completed null futures. Completion, navigation, quick info
 * and highlighting convert between documents, PSI elements and virtual files and the server's
 * request executor. Custom TypeScript commands from type evaluation run through a private priority
 * queue, and restart stops the server and then clears the evaluation and queue caches.
 */
package com.intellij.lang.typescript.lsp

import com.google.gson.JsonElement
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.javascript.documentation.JSDocumentationUtils
import com.intellij.lang.javascript.ecmascript6.TypeScriptAnnotatorCheckerProvider
import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.service.JSLanguageServiceUsagesCollector
import com.intellij.lang.javascript.service.TypeScriptServiceOutOfMemoryDetector
import com.intellij.lang.javascript.service.adjustIntoIdentifier
import com.intellij.lang.javascript.service.createServerLifecycleSpanIfNeeded
import com.intellij.lang.javascript.service.normalizedNameAndPath
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.typescript.compiler.PrioritySuspendingTaskQueue
import com.intellij.lang.typescript.compiler.PrioritySuspendingTaskQueueFactory
import com.intellij.lang.typescript.compiler.TypeScriptLanguageServiceAnnotatorCheckerProvider
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.TypeScriptServiceEvaluationSupport
import com.intellij.lang.typescript.compiler.TypeScriptServiceQueueCommand
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil
import com.intellij.lang.typescript.compiler.languageService.TypeScriptMessageBus
import com.intellij.lang.typescript.compiler.languageService.ide.decorateTypeScriptServiceLookupElement
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptQuickInfoResponse
import com.intellij.lang.typescript.documentation.getQuickInfoTimeout
import com.intellij.lang.typescript.tsc.TypeScriptServiceEvaluationSupportBase
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.LspServerManager
import com.intellij.platform.lsp.api.LspServerSupportProvider
import com.intellij.platform.lsp.api.customization.LspCompletionSupport
import com.intellij.platform.lsp.impl.LspServerImpl
import com.intellij.platform.lsp.impl.completion.processCompletionItemsImpl
import com.intellij.platform.lsp.impl.documentation.LspDocumentationData
import com.intellij.platform.lsp.impl.documentation.createLspDocumentationData
import com.intellij.platform.lsp.impl.highlighting.DiagnosticAndQuickFixes
import com.intellij.platform.lsp.util.getOffsetInDocument
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.text.SemVer
import io.opentelemetry.api.trace.Span
import kotlinx.coroutines.future.await
import org.eclipse.lsp4j.CompletionList
import org.eclipse.lsp4j.MarkupContent
import org.jetbrains.annotations.ApiStatus
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future
import java.util.stream.Stream
import kotlin.coroutines.coroutineContext

/*
 * Base class for TypeScriptService implementations, using an LSP server for TypeScript.
 */
abstract class BaseLspTypeScriptService(
  protected val project: Project,
  private val providerClass: Class<out LspServerSupportProvider>,
) : TypeScriptService, Disposable {

  /**
   * Span covering this service's lifetime; the evaluation support reports it as its lifespan, and
   * it may be null.
   */
  protected val myLifecycleSpan: Span? = createServerLifecycleSpanIfNeeded(javaClass, "LSP Server Lifecycle")

  /**
   * The only queue used by executeCustomTsCommandOnRequestQueue; restart drops its caches.
   */
  private val requestQueue: PrioritySuspendingTaskQueue = service<PrioritySuspendingTaskQueueFactory>().createQueue()

  override val typeEvaluationSupport: TypeScriptServiceEvaluationSupport = BaseLspTypeScriptServiceEvaluationSupport(project)

  /**
   * The lazy block runs once, on first read, firing triggerServiceFirstStart and then yielding an
   * empty lambda, so later lazyInit() calls do nothing and the event fires at most once per
   * instance.
   */
  val lazyInit: () -> Unit by lazy {
    JSLanguageServiceUsagesCollector.triggerServiceFirstStart(project, javaClass)
    return@lazy { }
  }

  /**
   * Prefix passed to LspAnnotationError.create for every diagnostic; it defaults to the service
   * name.
   */
  open val prefix: String get() = getName()

  /**
   * Present only when a server exists and its descriptor is a JSFrameworkLspServerDescriptor;
   * otherwise null.
   */
  val oomDetector: TypeScriptServiceOutOfMemoryDetector?
    get() {
      val descriptor = getServer()?.descriptor
      if (descriptor is JSFrameworkLspServerDescriptor) {
        return descriptor.oomDetector
      }
      return null
    }

  override val isTypeEvaluationEnabled: Boolean get() = false

  /**
   * Read through the evaluation support's fallbackToBuiltInTypeEngine; subclasses may override it.
   */
  open fun getFallbackToBuiltInTypeEngine(): Boolean = true

  /**
   * As with oomDetector, a version is known only for JSFrameworkLspServerDescriptor descriptors.
   */
  override fun getServiceVersion(): SemVer? {
    val descriptor = getServer()?.descriptor
    if (descriptor is JSFrameworkLspServerDescriptor) {
      return descriptor.version
    }
    return null
  }


  /**
   * Takes only the first server for providerClass; if that one is not an LspServerImpl, the result
   * is null even when later servers exist. lazyInit runs only once a server is found, so the
   * first-start event marks the first time a server is seen, not construction.
   */
  protected fun getServer(): LspServerImpl? {
    val server = LspServerManager.getInstance(project).getServersForProvider(providerClass).firstOrNull() as? LspServerImpl
    if (server == null) {
      return null
    }
    lazyInit()
    return server
  }

  /**
   * False with no server or descriptor; Node descriptors report their own flag, and any other
   * descriptor counts as initialized.
   */
  fun isTargetRunInitialized(): Boolean {
    val server = getServer() ?: return false
    val descriptor = server.descriptor ?: return false
    if (descriptor is JSNodeLspServerDescriptor) {
      return descriptor.isTargetRunInitialized
    }
    return true
  }

  override fun isDisabledByContext(context: VirtualFile): Boolean = false

  /**
   * Goes through getServer, so this check can also fire the first-start event.
   */
  override fun isServiceCreated(): Boolean = getServer() != null

  final override fun restart() {
    val logger = Logger.getInstance(BaseLspTypeScriptService::class.java)
    if (logger.isDebugEnabled) {
      // The Throwable is logged only for its stack trace, showing which caller requested the
      // restart.
      val message = String.format("Restart language service %s.", getName())
      logger.debug(message, Throwable())
    }
    val lspServerManager = LspServerManager.getInstance(project)
    // The server is restarted first; listeners are then notified and both cache layers are
    // cleared, so results from the old server are not served afterwards.
    lspServerManager.stopAndRestartIfNeeded(providerClass)
    TypeScriptMessageBus.get(project).changed()
    typeEvaluationSupport.dropCaches()
    requestQueue.dropCaches()

  }

  /**
   * Intentionally empty: editor open and close events are not forwarded to the server here.
   */
  override fun openEditor(file: VirtualFile) {
  }

  override fun closeLastEditor(file: VirtualFile) {
  }

  override fun getCompletionMergeStrategy(
    parameters: CompletionParameters,
    file: PsiFile,
    context: PsiElement,
  ): TypeScriptService.CompletionMergeStrategy = TypeScriptLanguageServiceUtil.getCompletionMergeStrategy(parameters, file, context)

  /**
   * Highlighting applies only when the file's checker provider is the language-service one.
   */
  override fun canHighlight(file: PsiFile): Boolean = TypeScriptAnnotatorCheckerProvider.getCheckerProvider(file) is TypeScriptLanguageServiceAnnotatorCheckerProvider

  override suspend fun getCompletionItemsSuspending(
    virtualFile: VirtualFile,
    document: Document,
    offset: Int,
    parameters: CompletionParameters,
  ): List<TypeScriptService.CompletionEntry>? {
    val server = getServer() ?: return null

    val completionCustomizer = server.descriptor.lspCustomization.completionCustomizer
    // Each entry below receives this customizer cast to LspCompletionSupport, so any other
    // customizer type is rejected with a warning and no entries.
    if (completionCustomizer !is BaseLspTypeScriptServiceCompletionSupport) {
      val logger = Logger.getInstance(BaseLspTypeScriptService::class.java)
      logger.warn("Unsupported LspCompletionCustomizer instance. Make sure that your LspServerDescriptor uses BaseLspTypeScriptServiceCompletionSupport.")
      return null
    }

    val promise: CompletionList? =
      readAction { server.requestExecutor.getCompletionListAsync(virtualFile, offset, parameters.isAutoPopup) }.await()
    // A null list yields null, while a list with null items yields an empty list.
    if (promise == null) {
      return null
    }

    val items = promise.items

    if (items == null) {
      return emptyList()
    }

    return items.map {
      // Every LSP item is wrapped with the shared customizer and the original completion
      // parameters.
      LspCompletionEntry(completionCustomizer as LspCompletionSupport, parameters, it)
    }
  }

  override fun processCompletionEntries(
    document: Document,
    offset: Int,
    resultSet: CompletionResultSet,
    completionEntries: List<TypeScriptService.CompletionEntry>,
  ) {
    // If the server disappeared since the entries were fetched, the result set is left untouched.
    val server = getServer() ?: return

    processCompletionItemsImpl(server, document, offset, resultSet, completionEntries, {
      decorateTypeScriptServiceLookupElement(it.createLookupElement())
    })
  }

  protected open fun isServiceNavigationEnabled(): Boolean = false

  override fun getNavigationFor(document: Document, sourceElement: PsiElement): Array<PsiElement> {
    // Off by default; subclasses opt in by overriding isServiceNavigationEnabled.
    if (!isServiceNavigationEnabled()) return PsiElement.EMPTY_ARRAY

    val server = getServer() ?: return PsiElement.EMPTY_ARRAY
    val file = FileDocumentManager.getInstance().getFile(document)
    if (file == null) {
      return PsiElement.EMPTY_ARRAY
    }

    // The definition request uses the source element's text offset within the document's file.
    val callDefinitions = server.requestExecutor.getElementDefinitions(file, sourceElement.textOffset)
    val destination = ArrayList<PsiElement>()
    for (def in callDefinitions) {
      // Definitions whose URI, PSI file or document cannot be resolved are skipped.
      val targetFile: VirtualFile = server.descriptor.findFileByUri(def.targetUri) ?: continue
      val targetPsiFile = PsiManager.getInstance(project).findFile(targetFile) ?: continue
      val targetDocument = PsiDocumentManager.getInstance(project).getDocument(targetPsiFile) ?: continue

      // When the selection start cannot be mapped into the target document, the whole target file
      // becomes the destination.
      val offset = def.targetSelectionRange.start.getOffsetInDocument(targetDocument)
      val elementWithoutWhiteSpaces = if (offset != null) {
        // Map the leaf at the target offset to its original element or its parent.
        val element: PsiElement? = targetPsiFile.findElementAt(offset)
        // A definition whose leaf is the source element itself adds nothing to the result.
        if (element == sourceElement) {
          null
        }
        else {
          JSDocumentationUtils.getOriginalElementOrParentIfLeaf(element)
        }
      }
      else {
        targetPsiFile
      }
      elementWithoutWhiteSpaces?.let { destination.add(it) }
    }

    return destination.toTypedArray()
  }

  /**
   * Signature help is not provided by this service.
   */
  override fun getSignatureHelp(file: PsiFile, offset: Int): Future<Stream<JSFunctionType?>?>? = null

  @RequiresReadLock
  override fun getQuickInfoAt(usageElement: PsiElement, originalFile: VirtualFile): CompletableFuture<TypeScriptQuickInfoResponse?> {
    val server = getServer() ?: return CompletableFuture.completedFuture(null)
    // The offset is taken from the start of the identifier rather than the raw usage element.
    val elementNavigationalToIdentifier = adjustIntoIdentifier(usageElement)
    val identifierRange = elementNavigationalToIdentifier.textRange
    if (identifierRange == null) {
      return CompletableFuture.completedFuture(null)
    }
    val localOffset = identifierRange.startOffset

    // The request is sent for the host file, so an offset inside an injected fragment is mapped to
    // host coordinates; for example, a fragment beginning at host offset 100 maps local offset 5
    // to 105.
    val offset = InjectedLanguageManager.getInstance(project).injectedToHost(usageElement, localOffset)
    // The quick-info timeout is converted to Int for the executor; a null response means no hover
    // information.
    val response = server.requestExecutor.getHoverInformation(originalFile, offset, getQuickInfoTimeout().toInt())
    if (response == null) {
      return CompletableFuture.completedFuture(null)
    }
    val hoverResponse = createQuickInfoResponse(response.markupContent)

    // The call blocks under the read lock, so the returned future is always already completed.
    return CompletableFuture.completedFuture<TypeScriptQuickInfoResponse?>(hoverResponse)
  }

  @RequiresReadLock
  protected open fun createQuickInfoResponse(markupContent: MarkupContent): TypeScriptQuickInfoResponse {
    val hoverResponse = TypeScriptQuickInfoResponse()
    val documentationData = createLspDocumentationData(markupContent)
    // Any other language is only logged, and the content is still used as TypeScript.
    if (documentationData.definitionLanguage != "typescript") {
      // we don't expect anything else for now
      Logger.getInstance(TypeScriptQuickInfoResponse::class.java).warn(
        "Unexpected definition language: " + documentationData.definitionLanguage + ", treating as TypeScript")
    }

    if (documentationData.descriptionMarkup != LspDocumentationData.DescriptionMarkup.MARKDOWN) {
      // we don't expect anything else for now
      Logger.getInstance(TypeScriptQuickInfoResponse::class.java).warn("Unexpected description markup: " + documentationData.descriptionMarkup + ", treating as Markdown")
    }
    // The definition code block becomes the display string, and the description becomes the
    // documentation.
    hoverResponse.displayString = documentationData.getDefinitionCodeBlock()
    hoverResponse.documentation = documentationData.getDescription()
    return hoverResponse
  }

  override suspend fun highlightSuspending(file: PsiFile): List<JSAnnotationError>? {
    // When saveChangedConfigs reports true, no diagnostics are produced for this pass.
    if (TypeScriptLanguageServiceUtil.saveChangedConfigs(file)) {
      return null
    }
    val server = getServer() ?: return null
    // Throws for a PsiFile that has no virtual file.
    val virtualFile = file.virtualFile!!

    // Each diagnostic is converted separately, and each conversion creates a new filter through
    // createAnnotationErrorFilter.
    return server.getDiagnosticsAndQuickFixes(virtualFile).map { createAnnotationError(it, virtualFile) }
  }


  protected suspend fun <T : Any?> executeCustomTsCommandOnRequestQueue(command: TypeScriptServiceQueueCommand<out JSLanguageServiceObject, T>): T? {
    // The request carries this service, the project and the caller's coroutine context.
    return requestQueue.request(LspTypeScriptCompilerServiceCustomRequest(command, this, project, coroutineContext))
  }

  private suspend fun createAnnotationError(diagnostic: DiagnosticAndQuickFixes, virtualFile: VirtualFile): LspAnnotationError {
    // A new filter is created per diagnostic, so overrides must not rely on reuse between calls.
    val filter = createAnnotationErrorFilter()
    return LspAnnotationError.create(project, diagnostic, virtualFile.canonicalPath, prefix, filter)
  }

  /**
   * Override point for subclasses that need different diagnostic filtering.
   */
  protected open fun createAnnotationErrorFilter(): LspAnnotationErrorFilter = LspAnnotationErrorFilter(project)

  /**
   * The default handles no commands and returns null.
   */
  @ApiStatus.Experimental
  @ApiStatus.Internal
  open suspend fun handleCustomTsServerCommand(commandName: String, args: JSLanguageServiceObject, requiresNewEval: Boolean): JsonElement? = null


  /**
   * Declared inner so it can reach getServer, myLifecycleSpan and the request queue of the
   * enclosing service.
   */
  private inner class BaseLspTypeScriptServiceEvaluationSupport constructor(project: Project) : TypeScriptServiceEvaluationSupportBase(project) {
    override fun getService(): TypeScriptService = this@BaseLspTypeScriptService

    override fun getServiceLifespan(): Span? = myLifecycleSpan

    override val fallbackToBuiltInTypeEngine: Boolean get() = this@BaseLspTypeScriptService.getFallbackToBuiltInTypeEngine()

    /**
     * Left empty: this evaluation support does not push documents itself.
     */
    override suspend fun commitDocuments(updateContext: TypeScriptServiceEvaluationSupport.UpdateContextInfo) {
    }

    /**
     * Every evaluation command is routed through the enclosing service's priority queue.
     */
    override suspend fun <T : Any?> executeCommandOnRequestQueue(command: TypeScriptServiceQueueCommand<out JSLanguageServiceObject, T>): T? {
      return executeCustomTsCommandOnRequestQueue(command)
    }

    /**
     * Prefers the server descriptor's URI, then the normalized name and path; returns null only
     * when both are missing.
     */
    override fun getFilePath(virtualFile: VirtualFile): CompletableFuture<String?>? {
      val descriptor = getServer()?.descriptor
      val uri = descriptor?.getFileUri(virtualFile)
      if (uri == null) {
        val pathByVirtualFile = virtualFile.normalizedNameAndPath() ?: return null
        return CompletableFuture.completedFuture(pathByVirtualFile)
      }
      return CompletableFuture.completedFuture(uri)
    }

    /**
     * Node descriptors answer asynchronously; otherwise a synchronous local file system lookup
     * returns a completed future, or null when the file is absent.
     */
    override fun findLocalFileByPath(path: String): CompletableFuture<VirtualFile?>? {
      val descriptor = getServer()?.descriptor
      val jsDescriptor = descriptor as? JSNodeLspServerDescriptor
      val localFile = jsDescriptor?.findLocalFileByPathAsync(path)
      if (localFile == null) {
        val localFile = LocalFileSystem.getInstance().findFileByPath(path) ?: return null
        return CompletableFuture.completedFuture(localFile)
      }
      return localFile

    }
  }

  /**
   * Nothing to release here; server shutdown is not triggered on dispose.
   */
  override fun dispose() {
  }
}
