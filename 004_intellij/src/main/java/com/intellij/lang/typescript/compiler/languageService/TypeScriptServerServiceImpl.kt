package com.intellij.lang.typescript.compiler.languageService

import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.lang.javascript.service.JSLanguageServiceBase
import com.intellij.lang.javascript.service.JSLanguageServiceExecutor
import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.TypeScriptServiceStandardOutputProtocol
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptOpenEditorCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptDiagnosticsResponse.DiagnosticsResponseDiagnostics
import com.intellij.lang.typescript.library.TypeScriptServiceDirectoryWatcher
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.text.SemVer
import kotlinx.coroutines.coroutineScope
import java.io.File

/**
 * The TypeScript server of the service folder ([TypeScriptServiceDirectoryWatcher]) run under node; its process starts on
 * the first request and is stopped when the service is disposed.
 */
class TypeScriptServerServiceImpl(project: Project) : JSLanguageServiceBase<TypeScriptServiceStandardOutputProtocol>(project) {
  private val serviceDirectory: String by lazy {
    ReadAction.compute<String, RuntimeException> { TypeScriptServiceDirectoryWatcher.getService(project).calcServiceDirectoryAndRefresh() }
  }

  /**
   * The version of the `typescript` package whose `lib` folder is the service folder.
   */
  val serviceVersion: SemVer? by lazy { NodePackage(File(serviceDirectory).parent).version }

  override fun createProtocol(): TypeScriptServiceStandardOutputProtocol = TypeScriptServiceStandardOutputProtocol(project, serviceDirectory)

  /**
   * Whether the server's process failed to start or timed out (it is then started again on the next request).
   */
  fun isErrorState(): Boolean = myProcess?.state == JSLanguageServiceExecutor.State.ERROR_OR_TIMEOUT

  /** Sends [command] to the server and waits for its answer; null when the server gives none. */
  suspend fun sendCommand(command: JSLanguageServiceCommand): JSLanguageServiceQueue.CommandResult? = getProcess().execute(command)

  /**
   * Opens [file] on the server with its document's current text; null for a file without a document.
   */
  @RequiresReadLock
  fun createOpenEditorCommand(file: VirtualFile): TypeScriptOpenEditorCommand? {
    val document = FileDocumentManager.getInstance().getDocument(file) ?: return null
    val text = document.immutableCharSequence
    val lineCount = getLineCountForText(text)
    return TypeScriptOpenEditorCommand(file, document.modificationStamp, text.length.toLong(), lineCount,
                                       getLastLineStartOffsetFromText(text, lineCount), text, null)
  }

  /**
   * The diagnostics of a diagnostics request's answer as annotation results of the file at [path]; null when the answer
   * holds none, as when the request failed.
   */
  suspend fun parseGetErrorResult(answer: JSLanguageServiceAnswer, path: String): List<JSAnnotationError>? {
    val body = answer.getElement()["body"]?.takeIf { it.isJsonArray } ?: return null
    val diagnostics = gson.fromJson(body, Array<DiagnosticsResponseDiagnostics>::class.java)
    return parseDiagnosticsForFile(diagnostics, project, path, LanguageServiceInfo(serviceDirectory, serviceVersion?.parsedVersion, null, LanguageServiceKind.Classic))
  }

  companion object {
    private val gson = JSLanguageServiceUtil.createGson({ it }, { it })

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
