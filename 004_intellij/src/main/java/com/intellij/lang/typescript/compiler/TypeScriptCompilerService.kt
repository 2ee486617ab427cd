package com.intellij.lang.typescript.compiler

import com.google.gson.Gson
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.lang.javascript.service.JSLanguageServiceBase
import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.javascript.service.adjustIntoIdentifier
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.lang.javascript.service.withScopedServiceTraceSpan
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil
import com.intellij.lang.typescript.compiler.languageService.protocol.TypeScriptServiceStandardOutputProtocol
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.CompletionEntryIdentifier
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.ConfigureRequest
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.ConfigureRequestArguments
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileLocationRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptLanguageServiceUpdateCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.UserPreferences
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptCompletionResponse
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptInlayHintsResult
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptReferencesResponse
import com.intellij.openapi.application.ApplicationNamesInfo
import com.intellij.openapi.editor.Document
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.text.SemVer
import kotlinx.coroutines.sync.Semaphore

/**
 * A [TypeScriptService] that talks to the TypeScript server of the service folder over its standard-output protocol.
 */
abstract class TypeScriptCompilerService(project: Project) :
  JSLanguageServiceBase<TypeScriptServiceStandardOutputProtocol>(project), TypeScriptService {
  /** Sends [command] to the server and waits for its answer; null when the server gives none. */
  suspend fun sendCommand(command: JSLanguageServiceCommand): JSLanguageServiceQueue.CommandResult? = getProcess().execute(command)

  /**
   * Puts [file] and the position of [offset] in [document] into [args], as the server counts them: 1-based line and
   * column of the text that the server holds.
   */
  fun fillFilePosition(args: TypeScriptFileLocationRequestArgs, file: VirtualFile, document: Document, offset: Int) {
    // The same normalized path as every other request, so the server matches this file to the one
    // it was given.
    args.file = LocalFilePath.create(JSLanguageServiceUtil.normalizeNameAndPath(file))
    val position = getPositionMatchingTextAtServer(file, document, offset)
    args.line = position.line + 1
    args.offset = position.character + 1
  }

  /**
   * Sends [command] and turns the server's answer (its body, success and message) into the command's result; null when
   * the server gives no answer.
   */
  suspend fun <T> executeCommandOnRequestQueue(command: TypeScriptServiceQueueCommand<out JSLanguageServiceObject, T>): T? {
    // No result, no answer, or an answer without an element gives null, and processResult is never
    // called.
    val answer = sendCommand(command)?.answer?.getElement() ?: return null
    // "success" and "message" are read only when they are JSON primitives. A missing or structured
    // field becomes null instead of throwing.
    val success = answer["success"]?.takeIf { it.isJsonPrimitive }?.asBoolean
    val message = answer["message"]?.takeIf { it.isJsonPrimitive }?.asString
    return command.processResult(TypeScriptServiceResult(answer["body"], success, message))
  }

  fun getGson(): Gson = JSLanguageServiceUtil.getGson(this)

  /** The command that gives the server the current documents of [file] and of the TypeScript files open in editors. */
  @RequiresReadLock
  open fun createUpdateContext(file: VirtualFile): TypeScriptLanguageServiceUpdateCommand = TypeScriptLanguageServiceUtil.createUpdateCommand(project, file)

  /** Sends the documents of [context] to the server. */
  suspend fun updateSuspending(context: TypeScriptLanguageServiceUpdateCommand) {
    sendCommand(context)
  }

  override suspend fun getCompletionItemsSuspending(virtualFile: VirtualFile, document: Document, offset: Int,
                                                    parameters: CompletionParameters): List<TypeScriptService.CompletionEntry>? =
    withScopedServiceTraceSpan("getCompletionItems", block = TypeScriptCompilerServiceGetCompletionItemsSuspendingClosure2(this, virtualFile, document, offset))

  /** One completion item's details are asked for at a time. */
  internal val completionItemResolveSemaphore: Semaphore = Semaphore(1)

  /** The details of the completion item [identifier] at [offset] of [document]; null when the server has none for it. */
  suspend fun resolveCompletionItem(file: VirtualFile, document: Document, offset: Int,
                                    identifier: CompletionEntryIdentifier): TypeScriptCompletionResponse.CompletionEntryDetails? =
    withScopedServiceTraceSpan("resolveCompletionItem",
                               block = TypeScriptCompilerServiceResolveCompletionItemClosure2(identifier, this, file, document, offset))

  /**
   * The elements at the definitions that the server gives for the identifier at [sourceElement]; null when the server
   * gives no answer.
   */
  override fun getNavigationFor(document: Document, sourceElement: PsiElement): Array<PsiElement>? {
    // A copy of a file is mapped to its original, the file the server knows. An element with no
    // file on disk gives null.
    val file = sourceElement.containingFile?.originalFile?.virtualFile ?: return null
    val args = TypeScriptFileLocationRequestArgs()
    fillFilePosition(args, file, document, adjustIntoIdentifier(sourceElement).textRange.startOffset)
    // Blocks this thread until the server answers, but stops when the calling progress is
    // cancelled.
    val definitions = runBlockingCancellable(TypeScriptCompilerServiceGetDeclarationClosure2x2(this, args)) ?: return null
    val psiManager = PsiManager.getInstance(project)
    val documentManager = PsiDocumentManager.getInstance(project)
    // A definition is dropped if its file is not on the local disk, has no PSI or document, or has
    // no start. The array can therefore be shorter than the server's list, or empty.
    return definitions.mapNotNull { definition ->
      val target = LocalFileSystem.getInstance().findFileByPath(definition.file?.path ?: return@mapNotNull null) ?: return@mapNotNull null
      val targetFile = psiManager.findFile(target) ?: return@mapNotNull null
      val targetDocument = documentManager.getDocument(targetFile) ?: return@mapNotNull null
      val start = definition.start ?: return@mapNotNull null
      // the server's lines and columns are 1-based
      targetFile.findElementAt(targetDocument.getLineStartOffset(start.line - 1) + start.offset - 1)
    }.toTypedArray()
  }

  override val isFindUsagesEnabled: Boolean
    get() = true

  override suspend fun getReferences(usageElement: PsiElement, originalFile: VirtualFile): TypeScriptReferencesResponse? =
    withScopedServiceTraceSpan("getReferences", block = TypeScriptCompilerServiceGetReferencesClosure2(usageElement, this, originalFile))

  @RequiresReadLock
  override suspend fun getInlayHints(file: PsiFile, textRange: TextRange): TypeScriptInlayHintsResult? =
    withScopedServiceTraceSpan("getInlayHints", block = TypeScriptCompilerServiceGetInlayHintsClosure2(this, file, textRange))

  /** Gives the server the current documents of [file] and of the TypeScript files open in editors. */
  @RequiresReadLock
  suspend fun commitDocuments(file: VirtualFile, projectFile: VirtualFile?) {
    // Must run under a read lock, as the documents of the open editors are read while the update
    // is built.
    sendCommand(TypeScriptLanguageServiceUtil.createUpdateCommand(project, file))
  }

  /**
   * Volatile so that a call on another thread sees the preferences last sent and skips an equal
   * set.
   */
  @Volatile
  private var inlayHintsPreferences: InlayHintsPreferences? = null

  /** Sends the inlay-hint preferences to the server when they differ from those it was last given. */
  suspend fun maybeReconfigure(preferences: InlayHintsPreferences) {
    // Compared with equals, so an equal set of preferences sends nothing.
    if (preferences == inlayHintsPreferences) return
    // Recorded before the request goes out, so a second call with the same preferences during the
    // send does not send them again.
    inlayHintsPreferences = preferences
    val userPreferences = UserPreferences()
    // The non-literal switch wins: with it on, "all" is sent whatever the literal switch says. The
    // literal switch alone gives "literals".
    userPreferences.includeInlayParameterNameHints = when {
      preferences.nonLiteralParameterName -> "all"
      preferences.literalParameterName -> "literals"
      else -> "none"
    }
    userPreferences.includeInlayFunctionParameterTypeHints = preferences.functionParameterType
    userPreferences.includeInlayVariableTypeHints = preferences.variableType
    userPreferences.includeInlayFunctionLikeReturnTypeHints = preferences.functionLikeReturnType
    userPreferences.includeInlayEnumMemberValueHints = preferences.enumMemberValue
    val args = ConfigureRequestArguments(ApplicationNamesInfo.getInstance().fullProductName)
    args.preferences = userPreferences
    sendCommand(ConfigureRequest(args))
  }

  companion object {
    /** The oldest typescript package whose server evaluates types for the editor. */
    @JvmField
    val typeEvaluationMinVersion: SemVer = SemVer("5.0.0", 5, 0, 0)
  }
}
