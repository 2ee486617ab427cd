package com.intellij.lang.typescript.compiler

import com.google.gson.Gson
import com.intellij.lang.javascript.service.JSLanguageServiceBase
import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.javascript.service.adjustIntoIdentifier
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.javascript.service.protocol.LocalFilePath
import com.intellij.lang.javascript.service.withScopedServiceTraceSpan
import com.intellij.lang.typescript.compiler.languageService.protocol.TypeScriptServiceStandardOutputProtocol
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.CompletionEntryIdentifier
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileLocationRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptCompletionResponse
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptReferencesResponse
import com.intellij.openapi.editor.Document
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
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
    val answer = sendCommand(command)?.answer?.getElement() ?: return null
    val success = answer["success"]?.takeIf { it.isJsonPrimitive }?.asBoolean
    val message = answer["message"]?.takeIf { it.isJsonPrimitive }?.asString
    return command.processResult(TypeScriptServiceResult(answer["body"], success, message))
  }

  fun getGson(): Gson = JSLanguageServiceUtil.getGson(this)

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
    val file = sourceElement.containingFile?.originalFile?.virtualFile ?: return null
    val args = TypeScriptFileLocationRequestArgs()
    fillFilePosition(args, file, document, adjustIntoIdentifier(sourceElement).textRange.startOffset)
    val definitions = runBlockingCancellable(TypeScriptCompilerServiceGetDeclarationClosure2x2(this, args)) ?: return null
    val psiManager = PsiManager.getInstance(project)
    val documentManager = PsiDocumentManager.getInstance(project)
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

  companion object {
    /** The oldest typescript package whose server evaluates types for the editor. */
    @JvmField
    val typeEvaluationMinVersion: SemVer = SemVer("5.0.0", 5, 0, 0)
  }
}
