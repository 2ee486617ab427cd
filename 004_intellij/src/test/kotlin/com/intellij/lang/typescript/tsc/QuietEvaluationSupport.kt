/*
 * Gives tests an evaluation support that never reaches a TypeScript service. Every query override
 * answers null, false or nothing, and getService throws. Tests pass build a JSON answer in the
 * compiler's object format. It is deserialized into a builder and built against one fixed context,
 * using the checker that transferredData holds for that context's ids. All objects built this way
 * therefore share one checker and what it stores, and dropCaches on the support can outdate it, as
 * the deserializer test shows.
 */
package com.intellij.lang.typescript.tsc

import com.google.gson.JsonParser
import com.intellij.javascript.types.TSType
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.TypeScriptServiceEvaluationSupport
import com.intellij.lang.typescript.compiler.TypeScriptServiceQueueCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptTypeRequestKind
import com.intellij.lang.typescript.tsc.gen.DefaultTscElementDeserializer
import com.intellij.lang.typescript.tsc.gen.Signature
import com.intellij.lang.typescript.tsc.gen.Symbol
import com.intellij.lang.typescript.tsc.gen.TscObjectBuilder
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeScriptServerTypeCheckerContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import io.opentelemetry.api.trace.Span
import java.util.concurrent.CompletableFuture

/** An evaluation support that sends nothing: its tsc objects are built from answers given as JSON. */
internal class QuietEvaluationSupport(project: Project) : TypeScriptServiceEvaluationSupportBase(project) {
  /**
   * Created once with ids 1 and 2 and the file /a.ts, then shared by every build call and stored
   * in each built object.
   */
  val context = TypeScriptServerTypeCheckerContext(1, 2, "/a.ts", this)

  /** The tsc object of an answer in [context]. */
  fun build(json: String): Any? {
    // The JSON must be an object whose top level deserializes to a TscObjectBuilder; any other
    // shape fails here with a parse or cast exception.
    val builder = DefaultTscElementDeserializer.deserialize(JsonParser.parseString(json).asJsonObject, mutableListOf()) as TscObjectBuilder<*>
    // getOrCreateChecker returns the same checker for the same ids, so repeated builds reuse one
    // checker and the objects it keeps.
    return builder.build(context, transferredData.getOrCreateChecker(context.ideProjectId, context.ideTypeCheckerId))
  }

  override fun getServiceLifespan(): Span? = null
  override fun findLocalFileByPath(path: String): CompletableFuture<VirtualFile?>? = null
  /**
   * Any code path that asks for the actual service ends with this exception instead of a null.
   */
  override fun getService(): TypeScriptService = throw UnsupportedOperationException("sends nothing")
  /**
   * Every queued command yields null, so callers of the request queue always see no answer.
   */
  override suspend fun <T> executeCommandOnRequestQueue(command: TypeScriptServiceQueueCommand<out JSLanguageServiceObject, T>): T? = null
  override fun getElementType(element: PsiElement, typeRequestKind: TypeScriptTypeRequestKind, virtualFile: VirtualFile,
                              projectFile: VirtualFile?): TSType? = null
  /**
   * Committing documents does nothing, since no service is there to receive them.
   */
  override suspend fun commitDocuments(updateContext: TypeScriptServiceEvaluationSupport.UpdateContextInfo) {}
  override fun getSymbolType(symbol: Symbol): Type? = null
  override fun loadTypeProperties(type: Type): Boolean = false
  override fun getTypeProperty(type: Type, propertyName: String): Symbol? = null
  override fun areTypesMutuallyAssignable(type1: Type, type2: Type): Boolean? = null
  override fun getResolvedSignature(element: PsiElement, virtualFile: VirtualFile, projectFile: VirtualFile?): Signature? = null
  override fun getFilePath(virtualFile: VirtualFile): CompletableFuture<String?>? = null
}
