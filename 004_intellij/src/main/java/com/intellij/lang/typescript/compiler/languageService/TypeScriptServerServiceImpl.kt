package com.intellij.lang.typescript.compiler.languageService

import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.TypeScriptServiceEvaluationSupport
import com.intellij.lang.typescript.compiler.TypeScriptServiceQueueCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptQuickInfoResponse
import com.intellij.lang.typescript.tsc.TypeScriptServiceEvaluationSupportBase
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiElement
import io.opentelemetry.api.trace.Span
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future
import java.util.stream.Stream
import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.lang.javascript.service.JSFileHighlightingInfo
import com.intellij.lang.javascript.service.JSLanguageServiceBaseCreateDefaultReporterClosure
import com.intellij.lang.javascript.service.JSLanguageServiceExecutor
import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.lang.javascript.service.JSLanguageServiceQueueImpl
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.javascript.service.TypeScriptServiceOutOfMemoryDetector
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceNodeStdProtocolBase
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand
import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.lang.javascript.service.normalizedNameAndPath
import com.intellij.lang.javascript.service.withScopedServiceTraceSpan
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings
import com.intellij.lang.typescript.compiler.languageService.protocol.TypeScriptServiceStandardOutputProtocol
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.ConfigureRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.ConfigureRequestArguments
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.GetCodeFixesRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.GeterrRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.SemanticDiagnosticsSyncRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.SuggestionDiagnosticsSyncRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.SyntacticDiagnosticsSyncRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCompileCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCompileFileArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptOpenEditorCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptServiceCommandClean
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptDiagnosticsResponse.DiagnosticsResponseDiagnostics
import com.intellij.lang.typescript.library.TypeScriptServiceDirectoryWatcher
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil
import com.intellij.openapi.application.ApplicationNamesInfo
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.service
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.BulkFileListener
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.psi.PsiFile
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.text.SemVer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.jetbrains.annotations.TestOnly
import java.util.concurrent.ConcurrentHashMap
import java.io.File
import java.nio.file.Paths

/**
 * The TypeScript server of the service folder ([TypeScriptServiceDirectoryWatcher]) run under node; its process starts on
 * the first request, is configured before any other request, and is stopped when the service is disposed. A change of
 * the default options config is sent to the running server; a file opened in an editor is opened on the server and, when
 * its config compiles on save, compiled.
 */
class TypeScriptServerServiceImpl(project: Project) : TypeScriptCompilerService(project) {
  internal val myProject: Project get() = project

  /**
   * Runs the queued updates in a batch after 300 ms, not on each file event.
   */
  private val defaultConfigUpdates = MergingUpdateQueue("TypeScript default options config", 300)

  private val reporter = JSLanguageServiceBaseCreateDefaultReporterClosure(javaClass.simpleName)

  private val compileQueue = MergingUpdateQueue("TypeScript compile on save", 300)

  init {
    // Tied to this service, so the subscription ends when the service is disposed.
    project.messageBus.connect(this).subscribe(VirtualFileManager.VFS_CHANGES, object : BulkFileListener {
      override fun after(events: List<VFileEvent>) {
        // A file event never starts the server: with no process, or no default config in its
        // state, nothing is queued.
        val defaultConfig = getProcessIfCreated()?.let { getServerState(it) }?.defaultConfig ?: return
        if (events.any { it.file == defaultConfig }) {
          defaultConfigUpdates.queue(TypeScriptServerServiceImplClosure1x1(defaultConfig, this@TypeScriptServerServiceImpl))
        }
      }
    })
  }

  /**
   * Computed once, on first use, under a read action; the folder stays fixed for this service's
   * life.
   */
  private val serviceDirectory: String by lazy {
    ReadAction.compute<String, RuntimeException> { TypeScriptServiceDirectoryWatcher.getService(project).calcServiceDirectoryAndRefresh() }
  }

  /**
   * The package folder is the service folder's parent, as "node_modules/typescript/lib" gives
   * "node_modules/typescript"; null when no version can be read there.
   */
  private val packageVersion: SemVer? by lazy { NodePackage(File(serviceDirectory).parent).version }

  /**
   * The version of the `typescript` package whose `lib` folder is the service folder.
   */
  override fun getServiceVersion(): SemVer? = packageVersion

  /**
   * True once a queue exists, also when its process is in the error state.
   */
  override fun isServiceCreated(): Boolean = myProcess != null

  override fun getName(): String = "TypeScript"

  override fun isDisabledByContext(context: VirtualFile): Boolean = false

  override fun getCompletionMergeStrategy(parameters: CompletionParameters, file: PsiFile, context: PsiElement): TypeScriptService.CompletionMergeStrategy =
    TypeScriptLanguageServiceUtil.getCompletionMergeStrategy(parameters, file, context)

  /**
   * No signature help from this server; null means no answer.
   */
  override fun getSignatureHelp(file: PsiFile, offset: Int): Future<Stream<JSFunctionType?>?>? = null

  /**
   * No quick info from this server; null means no answer.
   */
  override fun getQuickInfoAt(usageElement: PsiElement, originalFile: VirtualFile): Future<TypeScriptQuickInfoResponse?>? = null

  /** The type requests are `ide*` commands, which only the IDE's own server plug-in answers. */
  override val isTypeEvaluationEnabled: Boolean get() = false

  /**
   * One instance for the service's life; a restart drops its caches, not the instance.
   */
  override val typeEvaluationSupport: TypeScriptServiceEvaluationSupport = ServerEvaluationSupport(project)

  /** Stops the server; the next request starts it again. */
  override fun restart() {
    // Stopping under the process lock keeps a start from running at the same time; this blocks the
    // calling thread until the stop is done.
    runBlockingMaybeCancellable { myProcessInit.withLock { terminateStartedProcessUnderLock() } }
    // Dropped after the stop, so no cached answer of the old server is used by the next one.
    typeEvaluationSupport.dropCaches()
  }

  private inner class ServerEvaluationSupport(project: Project) : TypeScriptServiceEvaluationSupportBase(project) {
    override fun getService(): TypeScriptService = this@TypeScriptServerServiceImpl

    override fun getServiceLifespan(): Span? = null

    override suspend fun commitDocuments(updateContext: TypeScriptServiceEvaluationSupport.UpdateContextInfo) {
      // The update is built under the read lock and sent outside it, so the lock is not held while
      // the server answers.
      readAction { createUpdateContext(updateContext.file) }.let { sendCommand(it) }
    }

    override suspend fun <T : Any?> executeCommandOnRequestQueue(command: TypeScriptServiceQueueCommand<out JSLanguageServiceObject, T>): T? =
      this@TypeScriptServerServiceImpl.executeCommandOnRequestQueue(command)

    /**
     * Null, not a future of null, when the file has no normalized path.
     */
    override fun getFilePath(virtualFile: VirtualFile): CompletableFuture<String?>? =
      virtualFile.normalizedNameAndPath()?.let { CompletableFuture.completedFuture(it) }

    /**
     * Null, not a future of null, when no local file is at [path].
     */
    override fun findLocalFileByPath(path: String): CompletableFuture<VirtualFile?>? =
      LocalFileSystem.getInstance().findFileByPath(path)?.let { CompletableFuture.completedFuture(it) }
  }

  /**
   * A file must pass both checks: it is a TypeScript file and valid for the service.
   */
  override fun isAcceptable(file: VirtualFile): Boolean =
    TypeScriptLanguageServiceUtil.ACCEPTABLE_TS_FILE.value(file) && TypeScriptLanguageServiceUtil.IS_VALID_FILE_FOR_SERVICE.value(file)

  /**
   * A file with no virtual file, as one held only in memory, is never highlighted.
   */
  override fun canHighlight(file: PsiFile): Boolean = file.virtualFile?.let { isAcceptable(it) } == true

  /** Whether an editor window shows [file] now (its editor is the selected one of a window), so it is opened on the server. */
  fun canOpenFileByEditorVisibility(file: VirtualFile): Boolean = file in FileEditorManager.getInstance(project).selectedFiles

  /** Opens [file] on the server when an editor shows it, then queues its compile. */
  override fun openEditor(file: VirtualFile) {
    // Returns at once; the work runs on the project's scope and is cancelled with the project.
    project.service<TypeScriptServerServiceCoroutineScope>().cs.launch(block = TypeScriptServerServiceImplOpenEditorClosure1x1(this, file))
  }

  /**
   * Queues the compile of each of [files] whose config compiles on save, or of each one when the settings recompile on
   * changes; a file queued again before its compile ran is compiled once.
   */
  internal fun addToCompileQueueWithUpdate(files: List<VirtualFile>) {
    // Read once for the whole list.
    val recompileOnChanges = TypeScriptCompilerSettings.getSettings(project).recompileOnChanges
    for (file in files) {
      // A file without a config is queued only when the settings recompile on changes.
      if (recompileOnChanges || ReadAction.compute<Boolean, RuntimeException> { TypeScriptConfigUtil.getConfigForFile(project, file)?.compileOnSave() == true }) {
        compileQueue.queue(TypeScriptServerServiceImplQueueCompileTaskClosure(file, this, file.path))
      }
    }
  }

  /**
   * Asks the server to emit the output of the whole project of [config] (`ideCompileOnSaveEmitFile` without a file, which
   * only the IDE's own server plug-in answers).
   */
  internal fun compileProject(config: VirtualFile) {
    project.service<TypeScriptServerServiceCoroutineScope>().cs.launch {
      // Only the project is set, no file, so the whole project is emitted.
      val args = TypeScriptCompileFileArgs().also { it.projectFileName = LocalFilePath.create(config.path) }
      // Starts the server when it is not running yet.
      getProcess().execute(TypeScriptCompileCommand(args))
    }
  }

  /**
   * Asks the server to emit the output of [file] in the project of its config (`ideCompileOnSaveEmitFile`, which only
   * the IDE's own server plug-in answers); with [withUpdate], the server is given the current documents first.
   */
  internal fun compileFile(file: VirtualFile, withUpdate: Boolean) {
    project.service<TypeScriptServerServiceCoroutineScope>().cs.launch {
      val process = getProcess()
      // Sent and awaited before the compile, so the server emits the current text, not the saved
      // one.
      if (withUpdate) process.execute(readAction { createUpdateContext(file) })
      val args = readAction {
        TypeScriptCompileFileArgs().also {
          it.file = LocalFilePath.create(JSLanguageServiceUtil.normalizeNameAndPath(file))
          it.projectFileName = LocalFilePath.create(TypeScriptConfigUtil.getConfigForFile(project, file)?.configFile?.path)
        }
      }
      process.execute(TypeScriptCompileCommand(args))
    }
  }

  override fun createProtocol(): TypeScriptServiceStandardOutputProtocol = TypeScriptServiceStandardOutputProtocol(project, serviceDirectory)

  override suspend fun createQueue(protocol: TypeScriptServiceStandardOutputProtocol): JSLanguageServiceQueue {
    // The default config is set before the queue exists, so the file listener finds it as soon as
    // the process does.
    val state = TypeScriptServerState(project)
    state.defaultConfig = readAction { TypeScriptLanguageServiceUtil.getDefaultOptionsConfig(project) }
    val oomDetector = TypeScriptServiceOutOfMemoryDetector(project, "TypeScript", javaClass, TypeScriptCompilerSettings.getSettings(project).memoryLimit)
    val queue = TypeScriptLanguageServiceQueueImpl(project, protocol, reporter, state, oomDetector)
    // Removed when [state] is disposed; events of other names are ignored.
    protocol.addEventListener(state) { event ->
      when (event.getProperty("event")) {
        "projectLoadingStart" -> state.updateProjectLoadingIndicator(event.projectLoadingReason)
        "projectLoadingFinish" -> state.updateProjectLoadingIndicator(null)
      }
    }
    // Initialization runs after the listener is added, so loading events it causes already show
    // progress.
    withScopedServiceTraceSpan("initialize", block = TypeScriptServerServiceImplInitializeClosure2(this, queue))
    return queue
  }

  /**
   * The diagnostics that the server sends as events for [file] (as the server holds it) after a `geterr` that waits
   * [delay] ms: syntactic, semantic and, when the settings show them, suggestion ones, gathered until the server reports
   * the request completed; null when that does not come within [timeout] ms.
   */
  internal suspend fun geterrForFile(file: PsiFile, delay: Int, timeout: Int): List<JSAnnotationError>? {
    val vFile = file.virtualFile ?: return null
    val path = vFile.normalizedNameAndPath() ?: return null
    val process = getProcess()
    // Only a node stdio protocol sends events; for any other queue there is nothing to wait for.
    val protocol = (process as? JSLanguageServiceQueueImpl)?.protocol as? JSLanguageServiceNodeStdProtocolBase ?: return null
    // The order here is the order of the returned errors: syntactic, semantic, suggestion.
    val kinds = listOfNotNull("syntaxDiag", "semanticDiag", "suggestionDiag".takeIf { TypeScriptCompilerSettings.getSettings(project).showSuggestions })
    // Events come on another thread; a later event of a kind replaces the earlier one.
    val diagnostics = ConcurrentHashMap<String, Array<DiagnosticsResponseDiagnostics>>()
    val completed = CompletableDeferred<Unit>()
    val disposable = Disposer.newDisposable()
    try {
      // Added before the request is sent, so no event of it is missed.
      protocol.addEventListener(disposable) { event ->
        val body = event.getElement()["body"]?.takeIf { it.isJsonObject }?.asJsonObject
        val name = event.getProperty("event")
        if (name == "requestCompleted") completed.complete(Unit)
        else if (name in kinds && body?.get("file")?.takeIf { it.isJsonPrimitive }?.asString == path) {
          // [name] is one of [kinds] here, so it is not null.
          diagnostics[name!!] = gson.fromJson(body["diagnostics"], Array<DiagnosticsResponseDiagnostics>::class.java)
        }
      }
      process.execute(GeterrRequest(arrayOf(LocalFilePath.create(path)), delay))
      // [timeout] is in ms; on a timeout null is returned and the listener is still removed below.
      withTimeoutOrNull(timeout.toLong()) { completed.await() } ?: return null
    }
    finally {
      // Runs also on timeout and cancellation, so the listener never outlives the request.
      Disposer.dispose(disposable)
    }
    val info = languageServiceInfo()
    // A kind with no event for the file adds nothing.
    return kinds.flatMap { kind -> diagnostics[kind]?.let { parseDiagnosticsForFile(it, project, path, info) }.orEmpty() }
  }

  /** [geterrForFile] of [file], waited for. */
  @TestOnly
  fun testGeterrForFile(file: PsiFile, delay: Int, timeout: Int): List<JSAnnotationError>? =
    runBlockingCancellable(TypeScriptServerServiceImplTestGeterrForFileClosure1x1(this, file, delay, timeout))

  /** The server's queue if its process was started; none is started here. */
  fun getProcessIfCreated(): JSLanguageServiceQueue? = myProcess

  /**
   * The server is told the full product name of the IDE.
   */
  internal suspend fun initiallyConfigure(queue: JSLanguageServiceQueue) {
    queue.execute(ConfigureRequest(ConfigureRequestArguments(ApplicationNamesInfo.getInstance().fullProductName)))
  }

  /**
   * Gives the server the options of the default options config and of the settings for its inferred projects; with
   * [restartCodeAnalyzer], the files are highlighted again once it has them. Null when nothing was sent.
   */
  suspend fun sendSetCompilerOptionsForInferredProjects(queue: JSLanguageServiceQueue?, restartCodeAnalyzer: Boolean): Unit? =
    withScopedServiceTraceSpan("sendSetCompilerOptionsForInferredProjects",
                               block = TypeScriptServerServiceImplSendSetCompilerOptionsForInferredProjectsClosure2(queue, this, restartCodeAnalyzer))

  internal suspend fun sendDefaultOptionProject(queue: JSLanguageServiceQueue): JSLanguageServiceQueue.CommandResult? =
    withScopedServiceTraceSpan("sendDefaultOptionProject", block = TypeScriptServerServiceImplSendDefaultOptionProjectClosure2(queue, this))

  /** Opens, on a new server, the TypeScript files that are open in editors. */
  @RequiresReadLock
  internal fun getInitialOpenCommands(): List<JSLanguageServiceSimpleCommand> =
    FileEditorManager.getInstance(project).openFiles.filter { TypeScriptLanguageServiceUtil.ACCEPTABLE_TS_FILE.value(it) }
      .mapNotNull { createOpenEditorCommand(it) }

  /** Makes the server reload the project of [clean]'s config, or all of its projects. */
  fun sendCleanCommandToCompiler(clean: TypeScriptServiceCommandClean) {
    project.service<TypeScriptServerServiceCoroutineScope>().cs.launch(block = TypeScriptServerServiceImplSendCleanCommandToCompilerClosure1x1(clean, this))
  }

  /**
   * Whether the server's process failed to start or timed out (it is then started again on the next request).
   */
  fun isErrorState(): Boolean = myProcess?.state == JSLanguageServiceExecutor.State.ERROR_OR_TIMEOUT

  /**
   * The errors of [file] from the server, once the server holds the current text of it and of the files open in
   * editors; null when the file can't be sent or the server gives no answer.
   */
  @RequiresReadLock
  override suspend fun highlightSuspending(file: PsiFile): List<JSAnnotationError>? =
    withScopedServiceTraceSpan("highlight", block = TypeScriptServerServiceImplHighlightSuspendingClosure2(file, this))

  /**
   * Sends the update of [info], then asks for the syntactic, semantic and (when the settings show them) suggestion
   * diagnostics of the file at [path] in the project of [config]; null when one of them gives no answer.
   */
  internal suspend fun updateFilesAndGetAnnotations(psiFile: PsiFile, file: VirtualFile, path: String, info: JSFileHighlightingInfo,
                                                    config: TypeScriptConfig?): List<JSAnnotationError>? {
    // [createQueue] always builds this type of queue.
    val process = getProcess() as TypeScriptLanguageServiceQueueImpl
    // Awaited before the diagnostics requests, so they see the updated text.
    process.execute(info.updateCommand)
    val projectFileName = TypeScriptConfigUtil.getNonStandardProjectFileName(config)
    val commands = listOfNotNull(SyntacticDiagnosticsSyncRequest(path, projectFileName), SemanticDiagnosticsSyncRequest(path, projectFileName),
                                 SuggestionDiagnosticsSyncRequest(path, projectFileName).takeIf { TypeScriptCompilerSettings.getSettings(project).showSuggestions })
    // The requests run at once; if one throws, the others are cancelled and the error is rethrown.
    val results = coroutineScope {
      commands.map { async(block = TypeScriptServerServiceImplUpdateFilesAndGetAnnotationsClosure3x1x1(process, it, this@TypeScriptServerServiceImpl, path)) }.awaitAll()
    }
    // One missing answer gives null, never a partial list.
    return if (results.any { it == null }) null else results.flatMap { it!! }
  }

  /** Tells the server's reporter the errors found in [file]; they are highlighted as they are. */
  internal fun postProcessErrors(psiFile: PsiFile, file: VirtualFile, path: String, errors: List<JSAnnotationError>,
                                 config: TypeScriptConfig?): List<JSAnnotationError> {
    // The errors go to the reporter unchanged and are returned as they are.
    reporter.logCurrentErrors(file, errors)
    return errors
  }

  /**
   * Opens [file] on the server with its document's current text; null for a file without a document.
   */
  @RequiresReadLock
  fun createOpenEditorCommand(file: VirtualFile): TypeScriptOpenEditorCommand? {
    val document = FileDocumentManager.getInstance().getDocument(file) ?: return null
    val text = document.immutableCharSequence
    // "a\nb" has 2 lines, and its last line starts at offset 2.
    val lineCount = getLineCountForText(text)
    return TypeScriptOpenEditorCommand(file, document.modificationStamp, text.length.toLong(), lineCount,
                                       getLastLineStartOffsetFromText(text, lineCount), text, null)
  }

  /**
   * The diagnostics of a diagnostics request's answer as annotation results of the file at [path]; null when the answer
   * holds none, as when the request failed.
   */
  suspend fun parseGetErrorResult(answer: JSLanguageServiceAnswer, path: String): List<JSAnnotationError>? {
    // A body that is missing or not an array gives null.
    val body = answer.getElement()["body"]?.takeIf { it.isJsonArray } ?: return null
    val diagnostics = gson.fromJson(body, Array<DiagnosticsResponseDiagnostics>::class.java)
    return parseDiagnosticsForFile(diagnostics, project, path, languageServiceInfo())
  }

  /** What the diagnostics' parsing is told of this server: its folder and version, a classic (not LSP) service. */
  private fun languageServiceInfo(): LanguageServiceInfo =
    LanguageServiceInfo(serviceDirectory, packageVersion?.parsedVersion, null, LanguageServiceKind.Classic)

  companion object {
    // Both name transforms return their input unchanged.
    private val gson = JSLanguageServiceUtil.createGson({ it }, { it })

    /** Asks the server which error codes its code fixes cover. */
    internal suspend fun sendUpdateCodeFixesState(queue: JSLanguageServiceQueue): JSLanguageServiceQueue.CommandResult? =
      queue.execute(GetCodeFixesRequest())

    internal suspend fun sendOpenFakeFile(queue: JSLanguageServiceQueue): JSLanguageServiceQueue.CommandResult? =
      withScopedServiceTraceSpan("sendOpenFakeFile", block = TypeScriptServerServiceImplCompanionSendOpenFakeFileClosure2(queue))

    internal suspend fun sendInitialOpenState(queue: TypeScriptLanguageServiceQueueImpl, commands: List<JSLanguageServiceSimpleCommand>) {
      withScopedServiceTraceSpan("sendInitialOpenState", block = TypeScriptServerServiceImplCompanionSendInitialOpenStateClosure2(queue, commands))
    }

    /** The state of a server's queue; null for a queue that keeps none. */
    internal fun getServerState(queue: JSLanguageServiceQueue): TypeScriptServerState? = (queue as? TypeScriptLanguageServiceQueueImpl)?.serverState

    /**
     * The compiler options of [config], with its relative path options made absolute against its folder, as a project
     * the server infers has no folder of its own to resolve them against.
     */
    internal fun expandUrls(config: TypeScriptConfig): Map<String, Any> {
      val folder = config.configDirectory.path
      // Relative to [folder]: with "/p/app", "../out" gives "/p/out", and an absolute path stays
      // as it is.
      fun expand(value: Any?): Any? = when (value) {
        is String -> Paths.get(folder).resolve(value).normalize().toString()
        is List<*> -> value.map { expand(it) }
        else -> value
      }
      // Options not named in [PATH_OPTIONS] are passed on unchanged.
      return config.rawCompilerOptions.mapValues { (name, value) -> if (name in PATH_OPTIONS) expand(value)!! else value }
    }

    // Only these options are read as paths; "rootDirs" and "typeRoots" are lists.
    private val PATH_OPTIONS = setOf("baseUrl", "rootDir", "rootDirs", "outDir", "outFile", "declarationDir", "typeRoots", "tsBuildInfoFile")

    internal suspend fun parseDiagnosticsForFile(diagnostics: Array<DiagnosticsResponseDiagnostics>,
                                                 project: Project,
                                                 fileName: String,
                                                 languageServiceInfo: LanguageServiceInfo): List<TypeScriptLanguageServiceAnnotationResult> =
      coroutineScope(TypeScriptServerServiceImplCompanionParseDiagnosticsForFileClosure(diagnostics, project, fileName, languageServiceInfo))

    @JvmStatic
    fun getLineCountForText(text: CharSequence): Int = StringUtil.countNewLines(text) + 1

    /**
     * The offset where the last of [lineCount] lines of [text] starts: 0 for one line, else just after the last line break.
     */
    @JvmStatic
    fun getLastLineStartOffsetFromText(text: CharSequence, lineCount: Int): Int =
      if (lineCount <= 1) 0 else text.lastIndexOf('\n') + 1
  }
}
