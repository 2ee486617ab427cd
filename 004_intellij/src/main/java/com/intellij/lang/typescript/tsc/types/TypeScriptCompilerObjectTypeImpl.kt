/*
 * Presents a TypeScript compiler object type, held as a refreshable tsc type, as a JS type for the
 * IDE type system. asJSType chooses the form: a tuple when there is no symbol, a base type built
 * from the symbol (generic when type arguments exist) when the type is not flagged instantiated,
 * and otherwise a record built from properties, signatures and index infos. substituteImpl runs
 * asJSType(false) and, when JSAliasTypeImpl.shouldPreserveAlias allows it, wraps the result again
 * in alias-aware generic or alias types from the inner classes. Function types and assignability
 * first consult the substituted form and fall back to the raw tsc data; text presentation goes
 * through getJSTypeForPresentation. The converter and record builder are fetched as project
 * services on each use.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.javascript.types.TSIndexInfo
import com.intellij.javascript.types.TSObjectType
import com.intellij.javascript.types.TSSignature
import com.intellij.javascript.types.TSSymbol
import com.intellij.javascript.types.impl.getDebugString
import com.intellij.javascript.types.impl.refreshable.TSRefreshableIndexInfoImpl
import com.intellij.javascript.types.impl.refreshable.TSRefreshableSignatureImpl
import com.intellij.javascript.types.impl.refreshable.TSRefreshableSymbolImpl
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext
import com.intellij.lang.javascript.psi.JSTypeTextBuilder
import com.intellij.lang.javascript.psi.types.JSAliasTypeImpl
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory
import com.intellij.lang.javascript.psi.types.JSFreshObjectLiteralTypeImpl
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl
import com.intellij.lang.javascript.psi.types.JSReadonlyArrayTypeImpl
import com.intellij.lang.javascript.psi.types.JSResolvedTypeInfo
import com.intellij.lang.javascript.psi.types.JSResolvedTypeInfoImpl
import com.intellij.lang.javascript.psi.types.JSSpecialNamedTypeImpl
import com.intellij.lang.javascript.psi.types.JSSpreadTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeContext
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.lang.javascript.psi.types.TypeScriptMappedJSTypeImpl
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveArrayType
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveReadonlyArrayType
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptCompilerObjectType
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptCompilerType
import com.intellij.lang.typescript.tsc.TypeScriptCompilerSymbolTypeBuilder
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.AnonymousType
import com.intellij.lang.typescript.tsc.gen.ElementFlagsValues
import com.intellij.lang.typescript.tsc.gen.ObjectFlagsValues
import com.intellij.lang.typescript.tsc.gen.ObjectType
import com.intellij.lang.typescript.tsc.gen.TupleTypeReference
import com.intellij.lang.typescript.tsc.gen.TupleTypeReferenceImpl
import com.intellij.lang.typescript.tsc.gen.TypeReference
import com.intellij.lang.typescript.tsc.gen.intersects
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableSymbol
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.lang.typescript.tsc.refreshable.withType
import com.intellij.lang.typescript.tsc.refreshable.withTypeSafely
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.ProcessingContext
import java.util.stream.Stream

/**
 * Passes an empty, explicitly declared TS source to the delegate; copyWithNewSource ignores any
 * new source and keeps this instance.
 */
internal class TypeScriptCompilerObjectTypeImpl(
  tscType: TscRefreshableType<ObjectType>,
  project: Project,
) : TypeScriptCompilerTypeDelegate<ObjectType>(
  tscType,
  project,
  JSTypeSource.EMPTY_TS_EXPLICITLY_DECLARED
), TypeScriptCompilerObjectType, TSObjectType {

  /**
   * Returns null when substitution gives back something equal to this, so callers can tell "no
   * better form" apart and use their tsc-based fallback.
   */
  private fun asJSTypeSubstituted(): JSType? {
    return this.substitute().takeIf { it != this }
  }

  override fun substituteImpl(context: JSTypeSubstitutionContext): JSType? {
    // Converts without alias preference, with the context's location set as the type evaluation
    // location for the duration of the call.
    val substituted = JSTypeEvaluationLocationProvider.withTypeEvaluationLocation<JSType?>(context.location) { asJSType(false) }
    if (substituted != null &&
        JSAliasTypeImpl.shouldPreserveAlias(this, substituted)
    ) {
      // Re-wrapping needs an alias symbol whose declarations yield a type; if either is missing
      // the plain substituted type is returned.
      val aliasSymbol = tscType.aliasSymbol
      if (aliasSymbol != null) {
        val aliasSymbolType = project.service<TypeScriptCompilerSymbolTypeBuilder>()
          .buildTypeFromDeclarations(aliasSymbol, byDeclarations = true)
        if (aliasSymbolType != null) {
          val converter = project.service<TypeScriptCompilerTypeConverter>()

          // Alias type arguments are converted to JS types; a null list becomes empty, which
          // selects the plain alias branch below.
          val typeArguments = tscType
            .tryGetTypesOrdered(TypeScriptCompilerObjectTypeImplSubstituteImplAliasTypeArgumentsClosure)
            ?.let { converter.convertTypeArguments(it) }
            .orEmpty()
          // One argument on an array-like alias collapses to an array type, e.g. a readonly-array
          // alias with argument string gives JSReadonlyArrayTypeImpl(string); several arguments
          // keep the substituted type inside a generic wrapper; none gives an alias over it.
          return if (typeArguments.size == 1 &&
                     (aliasSymbolType is JSPrimitiveReadonlyArrayType || aliasSymbolType is JSPrimitiveArrayType)
          ) {
            buildGenericType(aliasSymbolType, typeArguments)
          }
          else if (typeArguments.isNotEmpty()) {
            TypeScriptCompilerObjectGenericTypeImpl(aliasSymbolType, typeArguments, substituted = substituted)
          }
          else {
            TypeScriptCompilerObjectAliasTypeImpl(aliasSymbolType, substituted)
          }
        }
      }
    }
    return substituted
  }

  override fun asJSType(keepAlias: Boolean): JSType? {
    // With keepAlias the alias symbol and its arguments are used together; otherwise the
    // underlying symbol and TypeReference arguments.
    val (symbol, escapedSymbolTypeArguments) = getSymbolAndTypeArguments(keepAlias)
    val typeArguments = converter.convertTypeArguments(escapedSymbolTypeArguments)

    // Without any symbol only a tuple or tuple-like shape can be produced; anything else yields
    // null.
    if (symbol == null) {
      return createTupleIfTupleLike(typeArguments)
    }

    // Types not flagged instantiated prefer the symbol's base type; instantiated types, or a
    // symbol with no base type, fall through to the structural record.
    if (!tscType.value.objectFlags.intersects(ObjectFlagsValues.instantiated)) {
      val baseType = buildBaseType(symbol)
      if (baseType != null) {
        // A null or empty argument list returns the base type unchanged.
        val resultType = if (typeArguments?.isNotEmpty() == true) {
          buildGenericType(baseType, typeArguments)
        }
        else baseType

        if (resultType != null) return resultType
      }
    }

    // A null record makes the whole conversion null; a record flagged freshLiteral is re-wrapped
    // as a fresh object literal with the same source and members.
    val recordType = buildRecordObject()
    return if (recordType != null) {
      if (tscType.value.objectFlags.intersects(ObjectFlagsValues.freshLiteral)) {
        JSFreshObjectLiteralTypeImpl(recordType.source, recordType.typeMembers)
      }
      else recordType
    }
    else null
  }

  /**
   * Both halves use the same keepAlias rule, so the symbol and its arguments always describe the
   * same declaration.
   */
  internal fun getSymbolAndTypeArguments(keepAlias: Boolean = true): Pair<TscRefreshableSymbol?, List<TscRefreshableType<*>>?> {
    return getSymbol(keepAlias) to getTypeArguments(keepAlias)
  }

  private fun getSymbol(keepAlias: Boolean = true): TscRefreshableSymbol? {
    return if (tscType.aliasSymbol != null && keepAlias) {
      tscType.aliasSymbol
    }
    else {
      tscType.symbol
    }
  }

  /**
   * Outside the alias case, arguments are read only when the value can be viewed as a
   * TypeReference; otherwise null.
   */
  private fun getTypeArguments(keepAlias: Boolean = true): List<TscRefreshableType<*>>? {
    return if (tscType.aliasSymbol != null && keepAlias) {
      tscType.tryGetTypesOrdered(TypeScriptCompilerObjectTypeImplGetTypeArgumentsClosure2)
    }
    else tscType.withTypeSafely<TypeReference>()?.tryGetTypesOrdered(TypeScriptCompilerObjectTypeImplGetTypeArgumentsClosure)
  }

  private fun createTupleIfTupleLike(typeArguments: List<JSType>?): JSType? {
    return if (typeArguments?.isTupleOrTupleLike() == true) {
      createTupleType(typeArguments)
    }
    else null
  }

  /**
   * Extension on the converted argument list, so indices are the argument positions.
   */
  private fun List<JSType>.isTupleOrTupleLike(): Boolean {
    // Array literals and tuple references count as tuples without inspecting their properties.
    if (tscType.value.objectFlags.intersects(ObjectFlagsValues.arrayLiteral) ||
        tscType.value is TupleTypeReferenceImpl
    ) {
      return true
    }

    // Properties are loaded before being read; a null property list means not tuple-like.
    tscType.loadTypeProperties()

    val properties = tscType.value.properties ?: return false

    // Array-like object: numeric property names match the argument indices and the usual array methods are present
    val (numericPropNames, otherPropNames) = properties.map { it.escapedName }.partition { it.toUIntOrNull() != null }

    // Example: arguments [string, number] need numeric names exactly {"0","1"}; properties 0, 1,
    // length, map, filter, concat, indexOf pass, while an extra "2" or a missing length fails.
    // Names like "-1" do not parse as UInt and count as other names.
    return numericPropNames.toSet() == indices.map { it.toString() }.toSet() &&
           otherPropNames.toSet().containsAll(setOf("concat", "filter", "indexOf", "length", "map"))
  }

  private fun createTupleType(typeArguments: List<JSType>): JSType {
    // Element flags come only from a TupleTypeReference target; other values give null. A
    // ClassCastException is rethrown with the debug string of the tsc value.
    val elementFlags = try {
      (tscType.value as? TupleTypeReference)?.target?.elementFlags
    }
    catch (e: ClassCastException) {
      throw IllegalArgumentException(getDebugString(tscType.value), e)
    }
    // Flags apply only when their count equals the argument count; a rest element T becomes a
    // spread of T[], e.g. flags [required, rest] with [string, number] give [string, ...number[]].
    val typeArgsTransformedByFlags = if (elementFlags != null && elementFlags.size == typeArguments.size) {
      elementFlags.zip(typeArguments).map { (flag, type) ->
        if (flag.intersects(ElementFlagsValues.rest)) {
          JSSpreadTypeImpl(type.source, JSArrayTypeImpl(type, type.source))
        }
        else {
          type
        }
      }
    }
    else typeArguments
    return JSCompositeTypeFactory.createTupleType(source, typeArgsTransformedByFlags, false, -1, false)
  }

  internal fun buildBaseType(
    symbol: TscRefreshableSymbol,
  ): JSType? {
    // A special named type matched by the symbol's name takes precedence over declaration-based
    // building.
    val specialSymbolType = symbol.getSpecialType()
    if (specialSymbolType != null) {
      return specialSymbolType
    }

    // Reference or interface object flags make the builder work from declarations.
    val byDeclarations = tscType.value.objectFlags.intersects(ObjectFlagsValues.reference)
                         || tscType.value.objectFlags.intersects(ObjectFlagsValues.`interface`)

    return project.service<TypeScriptCompilerSymbolTypeBuilder>()
      .buildTypeFromDeclarations(symbol, byDeclarations = byDeclarations)
  }

  private fun TscRefreshableSymbol.getSpecialType(): JSType? {
    val type = JSSpecialNamedTypeImpl.getSpecialType(escapedName, source, JSTypeContext.INSTANCE, false)
    if (type == null) {
      return null
    }
    // The special type keeps its own source unless some declaration resolves to a PSI element; the
    // first one that resolves becomes the file-based source.
    val declarations = declarations ?: return type
    val fileBasedSource = declarations.asSequence()
      .mapNotNull { converter.findPsiElement(it, this) }
      .firstOrNull() ?: return type

    return type.withNewSource(JSTypeSourceFactory.createTypeSource(fileBasedSource))
  }

  private fun buildGenericType(baseType: JSType, typeArguments: List<JSType>): JSType {
    // Callers check for a non-empty list before calling.
    assert(typeArguments.isNotEmpty())
    // Only single-argument arrays become array types; every other combination is kept as a generic
    // that also carries the tsc type.
    return when {
      typeArguments.size == 1 && baseType is JSPrimitiveReadonlyArrayType -> {
        JSReadonlyArrayTypeImpl(typeArguments.single(), baseType.source)
      }
      typeArguments.size == 1 && baseType is JSPrimitiveArrayType -> {
        JSArrayTypeImpl(typeArguments.single(), baseType.source)
      }
      else -> {
        JSGenericTypeImplNoSubstitute(baseType.source, baseType, typeArguments, project, tscType)
      }
    }
  }

  private fun buildRecordObject(): JSRecordType? {
    val symbol = tscType.symbol
    // A declaration is used as the record's source only when exactly one PSI declaration is found;
    // none or several give a null source.
    val objectSource = symbol?.let {
      val declarations = project.service<TypeScriptCompilerSymbolTypeBuilder>()
        .findPsiDeclarations(it)
      declarations?.singleOrNull()
    }
    // The record is assembled from properties, two signature lists and index infos, each read with
    // fresh properties through its own closure.
    return recordBuilder.buildRecordObject(
      tscType.tryGetSymbolsWithFreshProps(TypeScriptCompilerObjectTypeImplBuildRecordObjectClosure),
      tscType.tryGetSignaturesWithFreshProps(TypeScriptCompilerObjectTypeImplBuildRecordObjectClosure2),
      tscType.tryGetSignaturesWithFreshProps(TypeScriptCompilerObjectTypeImplBuildRecordObjectClosure3),
      tscType.tryGetIndexInfosWithFreshProps(TypeScriptCompilerObjectTypeImplBuildRecordObjectClosure4),
      objectSource = objectSource
    )
  }

  /**
   * Source changes are ignored: the same instance is returned.
   */
  override fun copyWithNewSource(source: JSTypeSource): JSType {
    return this
  }

  override fun getFunctionTypesImpl(processingContext: ProcessingContext, newCallSignatures: Boolean): Stream<JSType> {
    // A differing substituted type answers directly; otherwise newCallSignatures selects which
    // signature list to read, a null list gives an empty stream, and each signature is mapped
    // through the converter.
    val typeFromSymbol = asJSTypeSubstituted()
    if (typeFromSymbol != null) {
      return typeFromSymbol.getFunctionTypes(processingContext, newCallSignatures)
    }
    val signatures = if (newCallSignatures) {
      tscType.tryGetSignaturesWithFreshProps(TypeScriptCompilerObjectTypeImplGetFunctionTypesImplSignaturesClosure)
    }
    else {
      tscType.tryGetSignaturesWithFreshProps(TypeScriptCompilerObjectTypeImplGetFunctionTypesImplSignaturesClosure2)
    } ?: return Stream.empty()
    val toFunctionType = TypeScriptCompilerObjectTypeImplGetFunctionTypesImplClosure(converter)
    return signatures.stream().map(toFunctionType)
  }

  override fun resolveType(): JSResolvedTypeInfo {
    val symbol = tscType.symbol
    // A missing symbol gives an empty name and no elements; declarations that do not resolve to
    // PSI are dropped.
    val name = symbol?.escapedName ?: ""
    val elements = symbol?.declarations?.mapNotNull {
      converter.findPsiElement(it, symbol)
    } ?: emptyList()
    return JSResolvedTypeInfoImpl(name, elements)
  }

  /**
   * Looked up from the project on every access rather than stored.
   */
  private val converter: TypeScriptCompilerTypeConverter
    get() = project.service<TypeScriptCompilerTypeConverter>()

  private val recordBuilder: TypeScriptCompilerRecordTypeBuilder
    get() = project.service<TypeScriptCompilerRecordTypeBuilder>()

  override fun isDirectlyAssignableTypeImpl(elementType: JSType, processingContext: ProcessingContext): Boolean {
    // The substituted form decides assignability when present; otherwise the delegate's default
    // check runs.
    return asJSTypeSubstituted()?.isDirectlyAssignableType(elementType, processingContext)
           ?: super.isDirectlyAssignableTypeImpl(elementType, processingContext)
  }

  override fun asRecordTypeNoCache(): JSRecordType {
    // Falls back to the delegate's record only when no record can be built from tsc members.
    return buildRecordObject() ?: super.asRecordTypeNoCache()
  }

  override fun buildTypeTextImpl(format: JSType.TypeTextFormat, builder: JSTypeTextBuilder) {
    // SIMPLE format always uses the delegate's text; other formats use the presentation type when
    // one can be built.
    val text = if (format != JSType.TypeTextFormat.SIMPLE) {
      getJSTypeForPresentation()
    }
    else null

    if (text != null) {
      text.buildTypeText(format, builder)
    }
    else {
      super.buildTypeTextImpl(format, builder)
    }
  }

  /**
   * Always alias-preferring, matching getBaseType; a null list becomes empty.
   */
  override fun getTypeArguments(): List<JSType> {
    val typeArguments = getTypeArguments(keepAlias = true)
    return converter.convertTypeArguments(typeArguments).orEmpty()
  }

  /**
   * No symbol means no base type.
   */
  override fun getBaseType(): JSType? {
    val symbol = getSymbol(keepAlias = true) ?: return null
    return buildBaseType(symbol)
  }

  private fun getJSTypeForPresentation(): JSType? {
    // Unlike asJSType, instantiated types return substitute() directly, the alias is kept, and
    // there is no record fallback, so null leads to the delegate's text.
    if (tscType.value.objectFlags.intersects(ObjectFlagsValues.instantiated)) {
      return substitute()
    }

    val (symbol, escapedSymbolTypeArguments) = getSymbolAndTypeArguments(true)
    val typeArguments = converter.convertTypeArguments(escapedSymbolTypeArguments)

    return if (symbol == null) {
      createTupleIfTupleLike(typeArguments)
    }
    else {
      val baseType = buildBaseType(symbol) ?: return null
      if (typeArguments?.isNotEmpty() == true) {
        buildGenericType(baseType, typeArguments)
      }
      else baseType
    }
  }

  override fun getTargetOrSelf(): JSType {
    // Only anonymous types are checked for a target; a null target or failed conversion returns
    // this.
    if (tscType.value.objectFlags.intersects(ObjectFlagsValues.anonymous)) {
      val target = try {
        tscType.withType<AnonymousType>().tryGetType(TypeScriptCompilerObjectTypeImplTargetOrSelfClosure)
      }
      catch (e: ClassCastException) {
        throw IllegalArgumentException(getDebugString(tscType.value), e)
      }
      if (target != null) {
        val jsTargetType = converter.toJSType(target)
        if (jsTargetType != null) {
          return jsTargetType
        }
      }
    }
    return this
  }

  override fun getAliasSymbol(): TSSymbol? {
    val aliasSymbol = tscType.aliasSymbol
    // Wraps the alias symbol with the project so callers get a refreshable TSSymbol, or null.
    return if (aliasSymbol != null) TSRefreshableSymbolImpl(aliasSymbol, project) else null
  }

  override fun getProperties(): List<TSSymbol> {
    // Each accessor returns an empty list when the closure yields null and wraps every element
    // with the project.
    val properties = tscType.tryGetSymbolsWithFreshProps(TypeScriptCompilerObjectTypeImplGetPropertiesSymbolsClosure) ?: return emptyList()
    return properties.map { TSRefreshableSymbolImpl(it, project) }
  }

  override fun getCallSignatures(): List<TSSignature> {
    val signatures = tscType.tryGetSignaturesWithFreshProps(TypeScriptCompilerObjectTypeImplGetCallSignaturesSignaturesClosure) ?: return emptyList()
    return signatures.map { TSRefreshableSignatureImpl(it, project) }
  }

  override fun getConstructSignatures(): List<TSSignature> {
    val signatures = tscType.tryGetSignaturesWithFreshProps(TypeScriptCompilerObjectTypeImplGetConstructSignaturesSignaturesClosure) ?: return emptyList()
    return signatures.map { TSRefreshableSignatureImpl(it, project) }
  }

  override fun getIndexInfos(): List<TSIndexInfo> {
    val indexInfos = tscType.tryGetIndexInfosWithFreshProps(TypeScriptCompilerObjectTypeImplGetIndexInfosIndexInfosClosure) ?: return emptyList()
    return indexInfos.map { TSRefreshableIndexInfoImpl(it, project) }
  }

  /**
   * Generic view of an alias that remembers the substituted type.
   */
  inner class TypeScriptCompilerObjectGenericTypeImpl(
    aliasSymbolType: JSType,
    typeArguments: List<JSType>,
    private val substituted: JSType,
  ) : JSGenericTypeImpl(aliasSymbolType.source, aliasSymbolType, typeArguments), TypeScriptCompilerType {

    /**
     * Substitution yields the stored type only when it is a mapped type; otherwise the generic
     * alias form is kept.
     */
    public override fun substituteImpl(context: JSTypeSubstitutionContext): JSType {
      return substituted as? TypeScriptMappedJSTypeImpl ?: this
    }

    /**
     * The record shape comes from the outer tsc type, not from the alias base type.
     */
    override fun asRecordTypeNoCache(): JSRecordType {
      return this@TypeScriptCompilerObjectTypeImpl.asRecordTypeNoCache()
    }
  }

  inner class TypeScriptCompilerObjectAliasTypeImpl(
    aliasSymbolType: JSType,
    substituted: JSType,
  ) : JSAliasTypeImpl(aliasSymbolType, substituted, substituted.source) {
    /**
     * Like the generic wrapper, record members come from the outer tsc type.
     */
    override fun asRecordTypeNoCache(): JSRecordType {
      return this@TypeScriptCompilerObjectTypeImpl.asRecordTypeNoCache()
    }
  }
}
