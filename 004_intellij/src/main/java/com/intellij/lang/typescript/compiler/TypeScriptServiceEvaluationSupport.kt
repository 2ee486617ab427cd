/*
 * Describes the type-evaluation helper that a TypeScript service exposes through
 * typeEvaluationSupport. It answers element types, symbol types, type properties, mutual
 * assignability and resolved signatures using the service's own tsc-generated Type, Symbol and
 * Signature models. Element-type lookup and document commits require the read lock, and
 * commitDocuments takes an UpdateContextInfo naming the element, file and optional project file.
 */
package com.intellij.lang.typescript.compiler

import com.google.gson.JsonObject
import com.intellij.javascript.typeEngine.JSServicePoweredTypeEngineUsageContext
import com.intellij.javascript.types.TSType
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptTypeRequestKind
import com.intellij.lang.typescript.tsc.gen.Signature
import com.intellij.lang.typescript.tsc.gen.Symbol
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.util.concurrency.annotations.RequiresReadLock
import java.util.concurrent.CompletableFuture
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
@ApiStatus.Internal
interface TypeScriptServiceEvaluationSupport {
  /**
   * Per default, a built-in type engine will be used as a fallback if this support cannot provide
   * element type.
   */
  val fallbackToBuiltInTypeEngine: Boolean
    get() = true

  fun dropCaches()

  @RequiresReadLock
  fun getElementType(
    element: PsiElement,
    typeRequestKind: TypeScriptTypeRequestKind,
    virtualFile: VirtualFile,
    projectFile: VirtualFile?
  ): TSType?

  @RequiresReadLock
  suspend fun commitDocuments(updateContext: UpdateContextInfo)

  /**
   * Equality compares all three values, and projectFile may be null when no project file applies.
   */
  data class UpdateContextInfo(val element: PsiElement, val file: VirtualFile, val projectFile: VirtualFile?)

  fun getSymbolType(symbol: Symbol): Type?

  fun loadTypeProperties(type: Type): Boolean

  fun getTypeProperty(type: Type, propertyName: String): Symbol?

  fun areTypesMutuallyAssignable(type1: Type, type2: Type): Boolean?

  fun getResolvedSignature(
    element: PsiElement,
    virtualFile: VirtualFile,
    projectFile: VirtualFile?
  ): Signature?

  fun isGetElementTypeResponseUpToDate(`object`: JsonObject): Boolean

  /**
   * The result can be null itself, or a future that completes with null.
   */
  fun getFilePath(virtualFile: VirtualFile): CompletableFuture<String?>?

  fun isEnabledInUsageContext(usageContext: JSServicePoweredTypeEngineUsageContext): Boolean

  companion object {
    const val FALLBACK_TO_OLD_EVAL_OUTSIDE_OF_IMPORT_GRAPH_SETTING: String = "js.fallback.to.old.eval.outside.of.import.graph"
  }

}
