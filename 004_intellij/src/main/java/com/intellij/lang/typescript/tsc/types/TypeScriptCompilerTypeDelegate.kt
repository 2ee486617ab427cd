/*
 * Wraps a TypeScript compiler type, held in a refreshable reference, so the IDE's JS type system
 * can compare it, print it and query its properties. Equivalence checks go in order from cheap to
 * costly: identity or equality after a refresh, then a filter on class, flags and names, then a
 * mutual-assignability query to the compiler whose answer is cached per ordered pair, and last the
 * base-class check. Type text prefers the alias symbol, then the converted plain JS type, and
 * otherwise prints a "#ClassName" marker. Properties and the symbol are returned wrapped in
 * refreshable symbols bound to the project.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.javascript.types.TSSymbol
import com.intellij.javascript.types.TSType
import com.intellij.javascript.types.impl.refreshable.TSRefreshableSymbolImpl
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeTextBuilder
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptCompilerType
import com.intellij.lang.typescript.tsc.TypeScriptCompilerServiceStatisticsCollector
import com.intellij.lang.typescript.tsc.TypeScriptCompilerSymbolTypeBuilder
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.ObjectType
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeFlagsValues
import com.intellij.lang.typescript.tsc.gen.ideTypeCheckerContext
import com.intellij.lang.typescript.tsc.gen.intersects
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.application
import com.intellij.util.ProcessingContext
import com.intellij.util.ThreeState
import com.intellij.util.containers.ContainerUtil
import java.util.concurrent.ConcurrentMap

abstract class TypeScriptCompilerTypeDelegate<T : Type>(
    val tscType: TscRefreshableType<T>,
    protected val project: Project,
    source: JSTypeSource,
) : JSTypeBaseImpl(source), TypeScriptCompilerType, TSType {

    /**
     * Soft concurrent map from another compiler type to a cached YES/NO/UNSURE answer, so entries
     * may be dropped under memory pressure; only the first type of an ordered pair ever stores or
     * reads an entry.
     */
    private val myMutuallyAssignableCache: ConcurrentMap<Type, ThreeState> = ContainerUtil.createConcurrentSoftMap<Type, ThreeState>()

    /**
     * Hash depends only on the wrapped compiler type, matching the equality used in
     * isEquivalentToWithSameClass.
     */
    override fun hashCodeImpl(): Int {
        return tscType.hashCode()
    }

    override fun isEquivalentTo(type: JSType?, processingContext: ProcessingContext?, allowResolve: Boolean): Boolean {
        if (type is TypeScriptCompilerTypeDelegate<*>) {
            // Resolution is not allowed here, whatever allowResolve was passed in.
            if (isEquivalentToWithSameClass(type, processingContext, false)) return true
            // A cheap filter that rules out pairs which cannot match before the compiler is asked.
            if (canBeEquivalentByFlagsAndNames(type.tscType.value)) {
                // Ordering makes A-vs-B and B-vs-A use the same cache entry on the same object.
                val (first, second) = orderTypes(this, type)
                val result = first.myMutuallyAssignableCache.get(second.tscType.value)?.also {
                    getStatsService().mutuallyAssignableCacheUsed()
                } ?: run {
                    // A null answer means the checker could not decide; it is cached as UNSURE so
                    // the same pair is not asked again.
                    val result = tscType.isTypeMutuallyAssignableTo(type.tscType)
                    if (result != null) getStatsService().mutuallyAssignableInvokedWithNonNullResult() else getStatsService().mutuallyAssignableInvokedWithNullResult()
                    val threeStateResult = {
                        when (result) {
                            true -> ThreeState.YES
                            false -> ThreeState.NO
                            null -> ThreeState.UNSURE
                        }
                    }()
                    first.myMutuallyAssignableCache.put(second.tscType.value, threeStateResult)
                    return@run threeStateResult
                }
                // Only YES ends the check here; NO and UNSURE both fall through to the base-class
                // comparison.
                if (result == ThreeState.YES) {
                    return true
                }
            }
        }
        return super.isEquivalentTo(type, processingContext, allowResolve)
    }

    /**
     * Requires the same runtime class name and equal flags; object types must also have equal
     * objectFlags and equal symbol escapedName, and two missing symbols count as equal.
     */
    private fun canBeEquivalentByFlagsAndNames(tscType: Type): Boolean {
        val myTscType = this.tscType.value
        if (myTscType::class.java.name != tscType::class.java.name) return false
        if (myTscType.flags != tscType.flags) return false
        if (myTscType.flags.intersects(TypeFlagsValues.Object)) {
            // The cast relies on the Object flag meaning the value is an ObjectType; both casts
            // are safe only because the flags were already found equal.
            val myObjectFlags = (myTscType as ObjectType).objectFlags
            val paramObjectFlags = (tscType as ObjectType).objectFlags
            if(myObjectFlags != paramObjectFlags) return false
            if(myTscType.symbol?.escapedName != tscType.symbol?.escapedName) return false
        }
        return true
    }

    // Orders the pair deterministically so that the cache is consulted on the same side for both directions
    private fun orderTypes(type1: TypeScriptCompilerTypeDelegate<*>, type2: TypeScriptCompilerTypeDelegate<*>): Pair<TypeScriptCompilerTypeDelegate<*>, TypeScriptCompilerTypeDelegate<*>> {
        // Keys are compared in turn: project ids 3 vs 5 give (type1, type2); equal project ids
        // with checker ids 7 vs 2 give (type2, type1); if every key ties, the input order is kept.
        val t1 = type1.tscType.value; val t2 = type2.tscType.value
        orderBy(type1, type2, t1.ideTypeCheckerContext.ideProjectId, t2.ideTypeCheckerContext.ideProjectId)?.also { return it }
        orderBy(type1, type2, t1.ideTypeCheckerContext.ideTypeCheckerId, t2.ideTypeCheckerContext.ideTypeCheckerId)?.also { return it }
        orderBy(type1, type2, t1.id, t2.id)?.also { return it }
        return Pair(type1, type2)
    }

    private companion object {
        /**
         * Returns null on a tie so the caller moves on to the next key.
         */
        private fun orderBy(
            type1: TypeScriptCompilerTypeDelegate<*>, type2: TypeScriptCompilerTypeDelegate<*>,
            n1: Int, n2: Int,
        ): Pair<TypeScriptCompilerTypeDelegate<*>, TypeScriptCompilerTypeDelegate<*>>? {
            return when {
                n1 < n2 -> Pair(type1, type2)
                n2 < n1 -> Pair(type2, type1)
                else -> null
            }
        }
    }

    /**
     * The statistics collector is an application-level service, not a per-project one.
     */
    private fun getStatsService(): TypeScriptCompilerServiceStatisticsCollector {
        return application.service<TypeScriptCompilerServiceStatisticsCollector>()
    }

    override fun isEquivalentToWithSameClass(
        type: JSType,
        context: ProcessingContext?,
        allowResolve: Boolean,
    ): Boolean {
        // The cast assumes the caller already checked that the type is a delegate.
        val otherTscType = (type as TypeScriptCompilerTypeDelegate<*>).tscType
        if (tscType == otherTscType) return true
        // When both contexts are up to date and the values differ, refreshing cannot change the
        // result, so it is skipped.
        if (tscType.ideTypeCheckerContext.isUpToDate && otherTscType.ideTypeCheckerContext.isUpToDate) return false
        // If the first refresh fails, the second is never tried; equality is checked again only
        // after both refreshes succeed.
        return tscType.refresh() && otherTscType.refresh() && tscType == otherTscType
    }

    override fun buildTypeTextImpl(format: JSType.TypeTextFormat, builder: JSTypeTextBuilder) {
        when (format) {
            JSType.TypeTextFormat.SIMPLE -> {
                // SIMPLE format always prints just the class-name marker.
                builder.append("#${this::class.simpleName}")
            }

            else -> {
                // Alias rendering wins whenever an alias symbol resolves to a type.
                if (buildAliasedTypeText(format, builder)) return
                val jsType = asJSType(true)
                // If the converted type is itself compiler-backed or not a JSTypeBaseImpl, the
                // class-name marker is printed instead.
                if (jsType is JSTypeBaseImpl && jsType !is TypeScriptCompilerTypeDelegate<*>) {
                    jsType.buildTypeText(format, builder)
                } else {
                    builder.append("#${this::class.simpleName}")
                }
            }
        }
    }

    /**
     * Returns true only when text was written, so the caller knows whether to try other
     * renderings.
     */
    protected fun buildAliasedTypeText(format: JSType.TypeTextFormat, builder: JSTypeTextBuilder): Boolean {
        if (format !== JSType.TypeTextFormat.SIMPLE) {
            val typeOfSymbol = tscType.aliasSymbol?.let {
                project.service<TypeScriptCompilerSymbolTypeBuilder>().buildTypeFromDeclarations(it, true)
            }
            if (typeOfSymbol != null) {
                val tscTypeConverter = project.service<TypeScriptCompilerTypeConverter>()
                // With no alias type arguments, or none after conversion, the alias type is
                // printed as is; otherwise it is wrapped in a generic type carrying those
                // arguments.
                val mappedArguments = tscType.tryGetTypesOrdered(Type::aliasTypeArguments)
                    ?.let { tscTypeConverter.convertTypeArguments(it) }
                val switched = if (mappedArguments.isNullOrEmpty()) typeOfSymbol else {
                    JSGenericTypeImplNoSubstitute(source, typeOfSymbol, mappedArguments, project, tscType)
                }
                switched.buildTypeText(format, builder)
                return true
            }
        }
        return false
    }

    override fun getProperty(name: String): TSSymbol? {
        val mySymbol = tscType.getTypeProperty(name)
        // Each found compiler symbol is wrapped in a fresh refreshable symbol on every call.
        return mySymbol?.let { TSRefreshableSymbolImpl(it, project) }
    }

    override val symbol: TSSymbol?
        get() {
            val mySymbol = tscType.symbol
            return mySymbol?.let { TSRefreshableSymbolImpl(it, project) }
        }

    override fun asJSType(): JSType? = asJSType(true)

}
