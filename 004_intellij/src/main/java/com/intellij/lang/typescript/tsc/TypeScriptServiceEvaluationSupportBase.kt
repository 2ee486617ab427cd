/*
 * Asks a TypeScript language service about types. It builds requests from PSI elements and sends
 * them through executeCommand. The JSON replies are deserialized into compiler objects bound to a
 * checker taken from transferredData. getElementType caches its result on the PSI element and,
 * outside a tsc read action, wraps it in a refreshable type whose pointer can replay the request.
 * Symbol-type, property and assignability lookups reuse data already on fetched objects. Before
 * sending a request, they require an up-to-date checker context; a stale reply marks the context
 * outdated. Subclasses supply the service, the request queue, path lookup and the trace span.
 */
package com.intellij.lang.typescript.tsc

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.intellij.javascript.typeEngine.JSServicePoweredTypeEngineUsageContext
import com.intellij.javascript.types.TSType
import com.intellij.javascript.types.impl.TSAnyTypeImpl
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.javascript.evaluation.JSQuickTypeService
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.javascript.service.withServiceTraceSpan
import com.intellij.lang.typescript.compiler.FileOutsideOfImportGraphException
import com.intellij.lang.typescript.compiler.OutdatedTypeCheckerIdException
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.TypeScriptServiceEvaluationSupport
import com.intellij.lang.typescript.compiler.TypeScriptServiceQueueCommand
import com.intellij.lang.typescript.compiler.isInsideTscReadAction
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.Range
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptAreTypesMutuallyAssignableCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptAreTypesMutuallyAssignableRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCheckerContextRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCommandWithArguments
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetElementTypeCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetElementTypeCommandBase
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetElementTypeRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetElementTypeRequestArgsBase
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetResolvedSignatureCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetResolvedSignatureRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetSymbolTypeCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetSymbolTypeRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetTypePropertiesCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetTypePropertiesRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetTypePropertyCommand
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetTypePropertyRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptTypeRequestKind
import com.intellij.lang.typescript.tsc.gen.DefaultTscElementDeserializer
import com.intellij.lang.typescript.tsc.gen.Signature
import com.intellij.lang.typescript.tsc.gen.Symbol
import com.intellij.lang.typescript.tsc.gen.SymbolBase
import com.intellij.lang.typescript.tsc.gen.SymbolImpl
import com.intellij.lang.typescript.tsc.gen.SymbolObjectFactory
import com.intellij.lang.typescript.tsc.gen.SymbolObjectProperty
import com.intellij.lang.typescript.tsc.gen.TscObject
import com.intellij.lang.typescript.tsc.gen.TscObjectBuilder
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeBase
import com.intellij.lang.typescript.tsc.gen.TypeFlagsValues
import com.intellij.lang.typescript.tsc.gen.TypeObjectProperty
import com.intellij.lang.typescript.tsc.gen.TypeScriptServerTypeCheckerContext
import com.intellij.lang.typescript.tsc.gen.hasTypeBody
import com.intellij.lang.typescript.tsc.gen.ideTypeCheckerContext
import com.intellij.lang.typescript.tsc.gen.intersects
import com.intellij.lang.typescript.tsc.refreshable.TscObjectPointer
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableObject
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.createSmartPointer
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresReadLock
import io.opentelemetry.api.trace.Span
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

/**
 * Gives a type a source element when it has none. If sourceElement is null and an element is
 * supplied, the type is rebuilt with a source from that element. Otherwise the type is returned
 * unchanged.
 */
internal fun JSType.fallbackSource(element: PsiElement?): JSType =
  if (sourceElement == null && element != null) withNewSource(JSTypeSourceFactory.createTypeSource(element, true))
  else this

/**
 * The project is used for project services, the PSI modification count and injection mapping.
 */
abstract class TypeScriptServiceEvaluationSupportBase(
  internal val project: Project,
) : TypeScriptServiceEvaluationSupport {

  /**
   * Shared by all instances: the logger, a sentinel symbol built from empty data that marks cached
   * property misses, and the user-data key under which getOrComputeElementType stores its cache
   * entry on PSI elements.
   */
  companion object {
    val LOG = Logger.getInstance(TypeScriptServiceEvaluationSupportBase::class.java)

    // marks a property that the service reported as missing
    private val NULL_SYMBOL: SymbolImpl =
      SymbolImpl(
        TscObjectBuilder(SymbolObjectFactory).data)

    private val CACHED_TYPE: Key<JSServicePoweredTypeCacheEntry> =
      Key.create("js.service.powered.cached.type")
  }

  /**
   * Supplies the checker for each project id and checker id pair, and tells whether such a pair is
   * still current. dropCaches clears it.
   */
  internal val transferredData: TypeScriptCompilerTransferredData = TypeScriptCompilerTransferredData()

  override fun dropCaches() {
    transferredData.dropCaches()
  }

  protected abstract fun getServiceLifespan(): Span?

  override fun isGetElementTypeResponseUpToDate(`object`: JsonObject): Boolean {
    // A response that carries an error key is never up to date. Otherwise its project and checker
    // ids are compared with transferredData.
    if (`object`.has("error")) {
      return false
    }

    val ideProjectId = `object`["ideProjectId"].asInt
    val ideTypeCheckerId = `object`["ideTypeCheckerId"].asInt
    return transferredData.isUpToDate(ideProjectId, ideTypeCheckerId)
  }

  /**
   * Resolves a server file path to a local virtual file. findPsiElement awaits the future with the
   * short timeout.
   */
  internal abstract fun findLocalFileByPath(path: String): CompletableFuture<VirtualFile?>?

  private fun deserializeTscType(body: JsonObject, requestUri: String): Type? =
    withServiceTraceSpan("deserializeTscType") { deserializeTscObject(body, requestUri) as? Type }

  /**
   * Reads the project and checker ids from the reply. It combines them with the request URI and
   * this support object into the context that the built objects carry.
   */
  private fun deserializeTscObject(body: JsonObject, requestUri: String): Any? {
    val ideProjectId = body["ideProjectId"].asInt
    val ideTypeCheckerId = body["ideTypeCheckerId"].asInt
    val context = TypeScriptServerTypeCheckerContext(ideProjectId, ideTypeCheckerId, requestUri, this)

    return deserializeTscObject(body, context)
  }

  private fun deserializeTscObject(body: JsonObject, context: TypeScriptServerTypeCheckerContext): Any? {
    // The JSON is first turned into a builder. Anything other than a TscObjectBuilder is logged as
    // a warning and gives null.
    val builder = DefaultTscElementDeserializer.deserialize(body, mutableListOf()) as? TscObjectBuilder<*>
    if (builder == null) {
      thisLogger().warn("Failed to deserialize server response to type: $body")
      return null
    }
    // The builder is bound to the checker for the context's ids, which is created on first use.
    val checker = transferredData.getOrCreateChecker(context.ideProjectId, context.ideTypeCheckerId)
    return builder.build(context, checker)
  }

  /**
   * Each usage context is switched by its own registry key. SAFE is always enabled.
   */
  override fun isEnabledInUsageContext(usageContext: JSServicePoweredTypeEngineUsageContext): Boolean {
    return when (usageContext) {
      JSServicePoweredTypeEngineUsageContext.DEFAULT -> Registry.`is`("typescript.service.powered.types.in.other.cases")
      JSServicePoweredTypeEngineUsageContext.TYPE_DECLARATIONS -> Registry.`is`("typescript.service.powered.declaration.types")
      JSServicePoweredTypeEngineUsageContext.QUALIFIERS -> Registry.`is`("typescript.service.powered.qualifier.types")
      JSServicePoweredTypeEngineUsageContext.CONTEXTUAL_TYPES -> Registry.`is`("typescript.service.powered.contextual.types")
      JSServicePoweredTypeEngineUsageContext.SAFE -> true
    }
  }

  /**
   * findPsiElement searches injected fragments only when the support object returns true here.
   */
  open fun getSupportsTypeScriptInInjections(): Boolean = false

  protected abstract fun getService(): TypeScriptService

  protected abstract suspend fun <T : Any?> executeCommandOnRequestQueue(command: TypeScriptServiceQueueCommand<out JSLanguageServiceObject, T>): T?

  @RequiresReadLock
  override fun getElementType(
    element: PsiElement,
    typeRequestKind: TypeScriptTypeRequestKind,
    virtualFile: VirtualFile,
    projectFile: VirtualFile?
  ): TSType? = withServiceTraceSpan("getElementType", getServiceLifespan()) {
    ThreadingAssertions.assertReadAccess()

    // Null when request arguments cannot be built. A cached entry can also carry a null type,
    // which likewise returns null.
    val entry = getOrComputeElementType(element, typeRequestKind, virtualFile, projectFile) ?: return@withServiceTraceSpan null
    val entryType = entry.type ?: return@withServiceTraceSpan null
    // Inside a tsc read action, the raw type is converted directly. Outside one, it is wrapped
    // with the file's modification stamp and the original command, so it can be fetched again.
    return@withServiceTraceSpan if (isInsideTscReadAction()) {
      @Suppress("UNCHECKED_CAST")
      project.service<TypeScriptCompilerTypeConverter>().toTSType(entryType)
    }
    else {
      // type pointer is used later on to resolve type when user interacts with it
      val containingFile = element.containingFile
      val refreshableType = createRefreshableType(containingFile, entryType, entry.command)
      refreshableType.toTSType()
    }
  }

  private fun getOrComputeElementType(
    element: PsiElement,
    typeRequestKind: TypeScriptTypeRequestKind,
    virtualFile: VirtualFile,
    projectFile: VirtualFile?
  ): JSServicePoweredTypeCacheEntry? {
    // The cache key combines the service, project file, request kind and the project-wide PSI
    // modification count. Any PSI change in the project therefore invalidates every cached entry.
    val cachedType = element.getUserData(CACHED_TYPE)
    val newTypeCacheKey = JSServicePoweredTypeCacheKey(service = getService(), projectFile = projectFile, typeRequestKind = typeRequestKind,
                                                       psiModificationCount = PsiModificationTracker.getInstance(project).modificationCount)

    // A cached entry is reused only if its key matches and its type's checker context is still up
    // to date. An entry with a null type never passes this check, so failed lookups are retried on
    // the next call.
    if (cachedType != null
        && cachedType.key == newTypeCacheKey
        && cachedType.type?.ideTypeCheckerContext?.isUpToDate == true) {
      return cachedType
    }

    // build command
    val args = buildRequestArgs(virtualFile, element, typeRequestKind, projectFile) ?: return null
    // The command carries the element, its file and the config file of the current type evaluation
    // setup, when there is one.
    val command = TypeScriptGetElementTypeCommand(args, element, virtualFile,
                                                  JSTypeEvaluationLocationProvider.getTypeEvaluationConfig()?.configFile)

    // call
    val typeFromService: Type? = sendGetElementTypeCommandAndDeserialize(element, command)

    // cache result
    val value = JSServicePoweredTypeCacheEntry(newTypeCacheKey, command, typeFromService)
    // The entry is stored even when the service returned no type.
    element.putUserData(CACHED_TYPE, value)
    return value
  }

  /**
   * Returns the type already stored on the symbol when present. Otherwise it asks the service and
   * stores the deserialized type on the symbol, so later calls skip the request.
   */
  override fun getSymbolType(symbol: Symbol): Type? {
    (symbol as SymbolBase).data[SymbolObjectProperty.type]?.let {
      if (it is Type) return it
    }
    return withServiceTraceSpan("getSymbolType", getServiceLifespan()) l@{
      val typeCheckerContext = symbol.ideTypeCheckerContext
      // A stale context throws before any request is sent. If the server reports staleness, the
      // context is marked outdated and the exception is rethrown.
      if (!typeCheckerContext.isUpToDate) throw OutdatedTypeCheckerIdException(typeCheckerContext)

      val symbolTypeJson: JsonObject? =
        try {
          executeCommand(TypeScriptGetSymbolTypeCommand(TypeScriptGetSymbolTypeRequestArgs(typeCheckerContext, symbol.id)))
        }
        catch (e: OutdatedTypeCheckerIdException) {
          typeCheckerContext.markOutdated()
          throw e
        }
      if (symbolTypeJson == null) return@l null

      val typeObject = deserializeTscType(symbolTypeJson, typeCheckerContext.requestUri)
      // Only a TypeBase result is stored on the symbol. Anything else, including a failed
      // deserialization, yields null.
      if (typeObject !is TypeBase) return@l null
      // The count passed to update matches the single property set in its block.
      symbol.data.update(1) { set(SymbolObjectProperty.type, typeObject) }
      return@l typeObject
    }
  }

  @RequiresReadLock
  override fun getResolvedSignature(
    element: PsiElement,
    virtualFile: VirtualFile,
    projectFile: VirtualFile?,
  ): Signature? {
    ThreadingAssertions.assertReadAccess()

    // Null when the document, the range or the file path cannot be obtained.
    val args = buildResolvedSignatureRequestArgs(virtualFile, element, projectFile) ?: return null
    val command = TypeScriptGetResolvedSignatureCommand(args, element, virtualFile,
                                                        JSTypeEvaluationLocationProvider.getTypeEvaluationConfig()?.configFile)
    val body = executeCommand(command) ?: return null
    // The request's file path becomes the request URI of the deserialized objects. A result that
    // is not a Signature yields null.
    return deserializeTscObject(body, args.file) as? Signature
  }

  private fun buildResolvedSignatureRequestArgs(
    virtualFile: VirtualFile,
    element: PsiElement,
    projectFile: VirtualFile?,
  ): TypeScriptGetResolvedSignatureRequestArgs? {
    val (file, range, projectFileName) = prepareRequestArgsForPsiElement(virtualFile, element, projectFile) ?: return null
    return TypeScriptGetResolvedSignatureRequestArgs(file, range, projectFileName)
  }

  /**
   * Conversions that fail fall back to the shared any type instead of null.
   */
  private fun getTransformationErrorType(): TSType {
    return TSAnyTypeImpl
  }

  /**
   * Precondition: the command must not already force the return type. The first reply is used if
   * its type has a body. Otherwise the command is sent again with force return, and an empty
   * result then is logged and gives null. A null reply at either step returns null without
   * logging.
   */
  private fun <T: TypeScriptGetElementTypeRequestArgsBase> sendGetElementTypeCommandAndDeserializeResponse(command: TypeScriptGetElementTypeCommandBase<out T>): Type? {
    val args = command.arguments
    assert(!args.forceReturnType)

    val body = executeCommand(command) ?: return null
    val type = deserializeTscType(body, args.file) ?: return null
    if (type.hasTypeBody()) {
      return type
    }
    else {
      // call again respecting expression type
      val bodyWithForceReturn = executeCommand(command.copyWithForceReturn()) ?: return null
      val typeObject = deserializeTscType(bodyWithForceReturn, args.file) ?: return null
      if (typeObject.hasTypeBody()) {
        return typeObject
      }
      else {
        LOG.error("typeObject is empty, full response: ${bodyWithForceReturn}")
        return null
      }
    }
  }

  internal fun <T : TypeScriptGetElementTypeRequestArgsBase> sendGetElementTypeCommandAndDeserialize(
    element: PsiElement?,
    command: TypeScriptGetElementTypeCommandBase<T>
  ): Type? {
    // Quick types are consulted only for Default requests that have a non-null element and an
    // update-context file. The closure lets the quick type service read the document text as the
    // server holds it.
    val quickTypeService = service<JSQuickTypeService>()
    val quickTypeFile = command.updateContext?.file
    val quickType =
      if (element != null && quickTypeFile != null && command.arguments.typeRequestKind == TypeScriptTypeRequestKind.Default.serialize()) {
        quickTypeService.getQuickType(element, quickTypeFile,
                                      TypeScriptServiceEvaluationSupportBaseSendGetElementTypeCommandAndDeserializeQuickTypeClosure(getService()))
      }
      else {
        null
      }

    // A quick type skips the server request. Otherwise the full request runs, and a null result
    // returns null.
    val type = quickType ?: sendGetElementTypeCommandAndDeserializeResponse(command) ?: return null

    // Only types fetched from the server are stored as quick types, and again only for Default
    // requests.
    if (element != null && quickType == null && command.arguments.typeRequestKind == TypeScriptTypeRequestKind.Default.serialize()) {
      quickTypeService.putQuickType(element, type)
    }
    return type
  }

  internal fun <T : TypeScriptGetElementTypeRequestArgsBase> createRefreshableType(
    sourceFile: PsiFile,
    initialType: Type,
    command: TypeScriptGetElementTypeCommandBase<out T>,
  ): TscRefreshableType<Type> {
    // The file's current modification stamp is kept alongside a smart pointer, so that a later
    // refresh can detect edits.
    val modificationStamp = sourceFile.modificationStamp
    val sourceFilePointer = sourceFile.createSmartPointer()
    return TscRefreshableType(initialType, TscTypeRootPointer(sourceFilePointer, modificationStamp, command))
  }

  /**
   * Root pointer for refreshable types. It has no source object and produces its value by
   * replaying the element-type command.
   */
  private inner class TscTypeRootPointer(
    private val sourceFilePointer: SmartPsiElementPointer<PsiFile>,
    private val modificationStamp: Long,
    private val getElementTypeCommand: TypeScriptGetElementTypeCommandBase<out TypeScriptGetElementTypeRequestArgsBase>,
  ) : TscObjectPointer<Any, Type> {

    override val source: TscRefreshableObject<Any>?
      get() = null

    override fun getValue(reportErrors: Boolean): Type? {
      val sourceFile = sourceFilePointer.element
      // A deleted file, or any edit since capture, is logged and gives null rather than a type
      // computed for changed text.
      if (sourceFile == null || sourceFile.modificationStamp != modificationStamp) {
        TscRefreshableObject.logError {
          val currentPath = sourceFilePointer.element?.virtualFile?.path
          "The type source file $currentPath has been modified since the type was acquired."
        }
        return null
      }

      try {
        // Replays the original command through the same path as the first request, including the
        // forced-return retry.
        return sendGetElementTypeCommandAndDeserializeResponse(getElementTypeCommand)
      }
      catch (e: FileOutsideOfImportGraphException) {
        TscRefreshableObject.logError {
          "The type source file ${getElementTypeCommand.arguments.file} is now outside of the import graph of project ${getElementTypeCommand.arguments.projectFileName}."
        }
        return null
      }
    }

    override fun toString(): String {
      return "TscTypeRootPointer(modificationStamp=$modificationStamp,command=${getElementTypeCommand.command},args=${getElementTypeCommand.arguments})"
    }
  }

  private fun buildRequestArgs(
    virtualFile: VirtualFile,
    element: PsiElement,
    typeRequestKind: TypeScriptTypeRequestKind,
    projectFile: VirtualFile?,
  ): TypeScriptGetElementTypeRequestArgs? {
    val (filePath, range, projectFileName) = prepareRequestArgsForPsiElement(virtualFile, element, projectFile) ?: return null
    return TypeScriptGetElementTypeRequestArgs(filePath, range, typeRequestKind.serialize(),
                                               projectFileName)
  }

  /**
   * Converts an element into the server file path, range and optional project file name. It
   * returns null when the document, text range or file path is unavailable.
   */
  private fun prepareRequestArgsForPsiElement(
    virtualFile: VirtualFile,
    element: PsiElement,
    projectFile: VirtualFile?,
  ): Triple<String, Range, String?>? {
    val document = JSLanguageServiceUtil.nonBlockingReadActionWithTimeout { FileDocumentManager.getInstance().getDocument(virtualFile) } ?: return null

    val injectedLanguageManager = InjectedLanguageManager.getInstance(project)
    // Ranges inside injected fragments are mapped to host file offsets.
    val range =
      JSLanguageServiceUtil.nonBlockingReadActionWithTimeout { element.textRange?.let { injectedLanguageManager.injectedToHost(element, it) } } ?: return null
    // Both offsets are turned into server positions by the service, against the text the server
    // holds.
    val rangeStart = getService().getPositionMatchingTextAtServer(virtualFile, document, range.startOffset)
    val rangeEnd = getService().getPositionMatchingTextAtServer(virtualFile, document, range.endOffset)

    // File paths are awaited with the short timeout. A missing file path aborts the request.
    val filePath = JSLanguageServiceUtil.awaitFuture(getFilePath(virtualFile), JSLanguageServiceUtil.getShortTimeout()) ?: return null
    val projectFileName =
      if (projectFile != null) JSLanguageServiceUtil.awaitFuture(getFilePath(projectFile), JSLanguageServiceUtil.getShortTimeout()) else null
    return Triple(filePath, Range(rangeStart, rangeEnd), projectFileName)
  }

  /**
   * Converts the type under a non-blocking read action with timeout. It records the type's flags,
   * and whether conversion succeeded, in statistics, then falls back to any on failure.
   */
  protected fun TscRefreshableType<*>.toTSType(): TSType = withServiceTraceSpan("convertTscType") {
    val tsType =
      JSLanguageServiceUtil.nonBlockingReadActionWithTimeout { project.service<TypeScriptCompilerTypeConverter>().toTSType(this@toTSType) }
    service<TypeScriptCompilerServiceStatisticsCollector>().typeConverted(this@toTSType.flags, tsType != null)
    tsType ?: getTransformationErrorType()
  }

  /**
   * Returns true at once when properties, resolved properties or a resolved true type are already
   * present. Otherwise it asks the service and copies fields chosen by the type's flags.
   */
  override fun loadTypeProperties(type: Type): Boolean = withServiceTraceSpan("loadTypeProperties", getServiceLifespan()) {
    @Suppress("UNCHECKED_CAST")
    if ((type as TscObject<TypeObjectProperty>).data.containsKey(TypeObjectProperty.properties)
        || type.data.containsKey(TypeObjectProperty.resolvedProperties)
        || type.data.containsKey(TypeObjectProperty.resolvedTrueType)) return@withServiceTraceSpan true

    val typeCheckerContext = type.ideTypeCheckerContext
    if (!typeCheckerContext.isUpToDate) throw OutdatedTypeCheckerIdException(typeCheckerContext)

    val typePropertiesJson =
      try {
        executeCommand(TypeScriptGetTypePropertiesCommand(TypeScriptGetTypePropertiesRequestArgs(typeCheckerContext, type.id)))
      }
      catch (e: OutdatedTypeCheckerIdException) {
        typeCheckerContext.markOutdated()
        throw e
      }

    // A null reply, or a result that is not a TypeBase, leaves the type untouched and returns
    // false.
    if (typePropertiesJson == null) return@withServiceTraceSpan false
    val deserialized = deserializeTscType(typePropertiesJson, typeCheckerContext.requestUri)
    if (deserialized !is TypeBase) return@withServiceTraceSpan false
    val deserializedData = deserialized.data

    // Object types receive properties, construct and call signatures, and index infos. Conditional
    // types receive their resolved true and false types. All others receive construct and call
    // signatures and resolved properties. Each count passed to update equals the number of fields
    // set in its block: 4, 2 and 3.
    if (type.flags.intersects(TypeFlagsValues.`object`)) {
      type.data.update(4) {
        set(TypeObjectProperty.properties, deserializedData[TypeObjectProperty.properties])
        set(TypeObjectProperty.constructSignatures, deserializedData[TypeObjectProperty.constructSignatures])
        set(TypeObjectProperty.callSignatures, deserializedData[TypeObjectProperty.callSignatures])
        set(TypeObjectProperty.indexInfos, deserializedData[TypeObjectProperty.indexInfos])
      }
    }
    else if (type.flags.intersects(TypeFlagsValues.conditional)) {
      type.data.update(2) {
        set(TypeObjectProperty.resolvedTrueType, deserializedData[TypeObjectProperty.resolvedTrueType])
        set(TypeObjectProperty.resolvedFalseType, deserializedData[TypeObjectProperty.resolvedFalseType])
      }
    }
    else {
      type.data.update(3) {
        set(TypeObjectProperty.constructSignatures, deserializedData[TypeObjectProperty.constructSignatures])
        set(TypeObjectProperty.callSignatures, deserializedData[TypeObjectProperty.callSignatures])
        set(TypeObjectProperty.resolvedProperties, deserializedData[TypeObjectProperty.resolvedProperties])
      }
    }
    return@withServiceTraceSpan true
  }

  /**
   * Searches properties, then resolvedProperties, by escaped name. Next it checks the per-type
   * cache, and only then asks the service.
   */
  override fun getTypeProperty(type: Type, propertyName: String): Symbol? {
    @Suppress("UNCHECKED_CAST")
    ((type as TscObject<TypeObjectProperty>).data[TypeObjectProperty.properties] as? List<Symbol>)?.let { list ->
      list.find { it.escapedName == propertyName }?.let { return it }
    }

    @Suppress("UNCHECKED_CAST")
    (type.data[TypeObjectProperty.resolvedProperties] as? List<Symbol>)?.let { list ->
      list.find { it.escapedName == propertyName }?.let { return it }
    }

    @Suppress("UNCHECKED_CAST")
    val propertyCache = type.data[TypeObjectProperty.ideTypePropertyCache] as? MutableMap<String, Symbol>
    val cachedTypeProperty = propertyCache?.get(propertyName)
    if (cachedTypeProperty != null) {
      // The sentinel is compared by identity, so a remembered miss returns null without a request.
      return if (cachedTypeProperty === NULL_SYMBOL) null else cachedTypeProperty
    }

    val typeCheckerContext = type.ideTypeCheckerContext
    if (!typeCheckerContext.isUpToDate) throw OutdatedTypeCheckerIdException(typeCheckerContext)

    val typePropertyJson =
      try {
        executeCommand(TypeScriptGetTypePropertyCommand(TypeScriptGetTypePropertyRequestArgs(typeCheckerContext, type.id, propertyName)))
      }
      catch (e: OutdatedTypeCheckerIdException) {
        typeCheckerContext.markOutdated()
        throw e
      }
    // A null reply counts as a missing property.
    val deserialized = if (typePropertyJson != null) deserializeTscObject(typePropertyJson, typeCheckerContext) else null

    // The cache map is created on the first request and stored on the type. Later lookups find it
    // through ideTypePropertyCache.
    val cachedProperties =
      propertyCache
      ?: ConcurrentHashMap<String, Symbol>().also { newCache ->
        type.data.update(1) { set(TypeObjectProperty.ideTypePropertyCache, newCache) }
      }

    // Misses are stored as the sentinel because a ConcurrentHashMap cannot hold null values.
    cachedProperties[propertyName] = deserialized as? Symbol ?: NULL_SYMBOL
    return deserialized as? Symbol
  }

  /**
   * Returns null when the types come from different project ids or different services, when no
   * reply arrives, or when areMutuallyAssignable is not a JSON boolean.
   */
  override fun areTypesMutuallyAssignable(type1: Type, type2: Type): Boolean? = withServiceTraceSpan("areTypesMutuallyAssignable", getServiceLifespan()) {
    val ctx1 = type1.ideTypeCheckerContext
    val ctx2 = type2.ideTypeCheckerContext
    if (ctx1.ideProjectId != ctx2.ideProjectId || ctx1.typeEvaluationSupport.getService() != ctx2.typeEvaluationSupport.getService())
      return@withServiceTraceSpan null
    if (!ctx1.isUpToDate) throw OutdatedTypeCheckerIdException(ctx1)
    if (!ctx2.isUpToDate) throw OutdatedTypeCheckerIdException(ctx2)

    val response =
      try {
        executeCommand(TypeScriptAreTypesMutuallyAssignableCommand(
          TypeScriptAreTypesMutuallyAssignableRequestArgs(ctx1, type1.id, type2.id))) ?: return@withServiceTraceSpan null
      }
      catch (e: OutdatedTypeCheckerIdException) {
        // Only the first type's context is marked outdated, because the request carries ctx1
        // alone.
        ctx1.markOutdated()
        throw e
      }

    val isAssignable = response["areMutuallyAssignable"] ?: return@withServiceTraceSpan null
    return@withServiceTraceSpan if (!isAssignable.isJsonPrimitive || !isAssignable.asJsonPrimitive.isBoolean) null else isAssignable.asBoolean
  }

  /**
   * Every request passes through here. The aborter checks whether the command lies outside the
   * current project, and pending quick type computations are awaited before queueing. An error
   * field in the reply is turned into an exception or null.
   */
  private fun executeCommand(command: TypeScriptServiceQueueCommand<out JSLanguageServiceObject, JsonObject>): JsonObject? {
    project.service<TypeScriptCompilerRequestAborter>().abortIfOutsideCurrentProject(command as TypeScriptCommandWithArguments<*>)
    val result =
      computeInCoroutine {
        val quickTypeService = service<JSQuickTypeService>()
        quickTypeService.awaitQuickTypeComputations()
        executeCommandOnRequestQueue(command)
      }
    // A null reply has no error code and is returned as null.
    val errorCode = (result?.get("error") as? JsonPrimitive)?.asString
    if (errorCode == null) {
      // Only successful element-type replies are counted.
      if (command is TypeScriptGetElementTypeCommand) {
        service<TypeScriptCompilerServiceStatisticsCollector>().elementTypeResponseReceived()
      }
      return result
    }
    val args = command.arguments
    // Outdated checker and outdated project errors both become OutdatedTypeCheckerIdException, but
    // only when the arguments carry a checker context. Otherwise they fall through to
    // IllegalStateException.
    if (errorCode == "OutdatedTypeCheckerIdException" && args is TypeScriptCheckerContextRequestArgs) throw OutdatedTypeCheckerIdException(args.checkerContext)
    if (errorCode == "OutdatedProjectIdException" && args is TypeScriptCheckerContextRequestArgs) throw OutdatedTypeCheckerIdException(
      args.checkerContext)
    if (errorCode == "FileOutsideOfImportGraphException") throw FileOutsideOfImportGraphException()
    // ProjectNotFoundError yields null. Any other code throws IllegalStateException naming the
    // code and the arguments.
    if (errorCode == "ProjectNotFoundError") return null
    throw IllegalStateException("Unexpected error: $errorCode for ${command.arguments}")
  }
}
