package com.intellij.lang.typescript.tsc

import com.google.gson.JsonObject
import com.intellij.javascript.typeEngine.JSServicePoweredTypeEngineUsageContext
import com.intellij.lang.javascript.service.withServiceTraceSpan
import com.intellij.lang.typescript.compiler.TypeScriptServiceEvaluationSupport
import com.intellij.lang.typescript.tsc.gen.DefaultTscElementDeserializer
import com.intellij.lang.typescript.tsc.gen.SymbolImpl
import com.intellij.lang.typescript.tsc.gen.SymbolObjectFactory
import com.intellij.lang.typescript.tsc.gen.TscObjectBuilder
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeScriptServerTypeCheckerContext
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import io.opentelemetry.api.trace.Span
import java.util.concurrent.CompletableFuture
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.psi.PsiElement

/**
 * Keeps an existing source; only a sourceless type with a non-null element gets a new source.
 */
internal fun JSType.fallbackSource(element: PsiElement?): JSType =
  if (sourceElement == null && element != null) withNewSource(JSTypeSourceFactory.createTypeSource(element, true))
  else this

abstract class TypeScriptServiceEvaluationSupportBase(
  internal val project: Project,
) : TypeScriptServiceEvaluationSupport {

  companion object {
    val LOG = Logger.getInstance(TypeScriptServiceEvaluationSupportBase::class.java)

    // marks a property that the service reported as missing
    private val NULL_SYMBOL: SymbolImpl =
      SymbolImpl(
        TscObjectBuilder(SymbolObjectFactory).data)
  }

  internal val transferredData: TypeScriptCompilerTransferredData = TypeScriptCompilerTransferredData()

  override fun dropCaches() {
    transferredData.dropCaches()
  }

  protected abstract fun getServiceLifespan(): Span?

  override fun isGetElementTypeResponseUpToDate(`object`: JsonObject): Boolean {
    if (`object`.has("error")) {
      return false
    }

    // Error responses return false before the ids are read, because they may lack these fields.
    val ideProjectId = `object`["ideProjectId"].asInt
    val ideTypeCheckerId = `object`["ideTypeCheckerId"].asInt
    return transferredData.isUpToDate(ideProjectId, ideTypeCheckerId)
  }

  internal abstract fun findLocalFileByPath(path: String): CompletableFuture<VirtualFile?>?

  private fun deserializeTscType(body: JsonObject, requestUri: String): Type? =
    withServiceTraceSpan("deserializeTscType") { deserializeTscObject(body, requestUri) as? Type }

  private fun deserializeTscObject(body: JsonObject, requestUri: String): Any? {
    val ideProjectId = body["ideProjectId"].asInt
    val ideTypeCheckerId = body["ideTypeCheckerId"].asInt
    val context = TypeScriptServerTypeCheckerContext(ideProjectId, ideTypeCheckerId, requestUri, this)

    return deserializeTscObject(body, context)
  }

  private fun deserializeTscObject(body: JsonObject, context: TypeScriptServerTypeCheckerContext): Any? {
    val builder = DefaultTscElementDeserializer.deserialize(body, mutableListOf()) as? TscObjectBuilder<*>
    if (builder == null) {
      thisLogger().warn("Failed to deserialize server response to type: $body")
      return null
    }
    val checker = transferredData.getOrCreateChecker(context.ideProjectId, context.ideTypeCheckerId)
    return builder.build(context, checker)
  }

  override fun isEnabledInUsageContext(usageContext: JSServicePoweredTypeEngineUsageContext): Boolean {
    return when (usageContext) {
      JSServicePoweredTypeEngineUsageContext.DEFAULT -> Registry.`is`("typescript.service.powered.types.in.other.cases")
      JSServicePoweredTypeEngineUsageContext.TYPE_DECLARATIONS -> Registry.`is`("typescript.service.powered.declaration.types")
      JSServicePoweredTypeEngineUsageContext.QUALIFIERS -> Registry.`is`("typescript.service.powered.qualifier.types")
      JSServicePoweredTypeEngineUsageContext.CONTEXTUAL_TYPES -> Registry.`is`("typescript.service.powered.contextual.types")
      JSServicePoweredTypeEngineUsageContext.SAFE -> true
    }
  }

  open fun getSupportsTypeScriptInInjections(): Boolean = false

}
