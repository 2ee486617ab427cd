package com.intellij.lang.typescript.tsc.refreshable

import com.intellij.lang.typescript.compiler.OutdatedTypeCheckerIdException
import com.intellij.lang.typescript.tsc.gen.SymbolObjectProperty
import com.intellij.lang.typescript.tsc.range
import com.intellij.lang.typescript.tsc.gen.Declaration
import com.intellij.lang.typescript.tsc.gen.IndexInfo
import com.intellij.lang.typescript.tsc.gen.Node
import com.intellij.lang.typescript.tsc.gen.NodeBase
import com.intellij.lang.typescript.tsc.gen.NodeObjectProperty
import com.intellij.lang.typescript.tsc.gen.Signature
import com.intellij.lang.typescript.tsc.gen.SourceFile
import com.intellij.lang.typescript.tsc.gen.Symbol
import com.intellij.lang.typescript.tsc.gen.TscDataMap
import com.intellij.lang.typescript.tsc.gen.TscObject
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeBase
import com.intellij.lang.typescript.tsc.gen.TypeObjectProperty
import com.intellij.lang.typescript.tsc.gen.TypeScriptServerTypeCheckerContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Properties skipped when comparing an old and a refreshed object, since ids, checker contexts and
 * lazily resolved members can differ between equivalent objects.
 */
internal val ignoredPropertiesForEquivalenceCheck: Set<Any> = setOf(
  TypeObjectProperty.id,
  TypeObjectProperty.resolvedProperties,
  TypeObjectProperty.objectFlags,
  TypeObjectProperty.properties,
  TypeObjectProperty.callSignatures,
  TypeObjectProperty.constructSignatures,
  TypeObjectProperty.indexInfos,
  TypeObjectProperty.ideTypeCheckerContext,
  TypeObjectProperty.ideTypePropertyCache,
  TypeObjectProperty.types,
  SymbolObjectProperty.id,
  SymbolObjectProperty.ideTypeCheckerContext,
  NodeObjectProperty.id,
  NodeObjectProperty.ideTypeCheckerContext
)

/**
 * The base class for all of the "freshable" types - that is the freshness of their data is guaranteed as long as the parent (tsc data owner) is fresh as well.
 * These types are supposed to keep their values up-to-date after TSC synchronizations.
 *
 * The refresh is controlled via [freshValue], which triggers the [refresh] and then returns the current [value].
 * A refresh re-obtains the value through [tscObjectPointer] and accepts it only if it is equivalent to the previous one (see [areEquivalent]).
 */
abstract class TscRefreshableObject<T : Any>(initialValue: T, internal val tscObjectPointer: TscObjectPointer<*, T>) {

    /**
     * The value as of the last successful refresh (or creation).
     * Use [freshValue] to refresh the object before reading it.
     */
    @Volatile
    var value: T = initialValue

    private val objectsCache: Map<(T) -> List<Any>?, Pair<List<Any>, Map<SymbolKey, Any>>> = ConcurrentHashMap()

    protected open fun onRefreshed() {}

    /**
     * Refreshes [value] through [tscObjectPointer] unless the type checker context is up to date.
     * Returns `false` if the value could not be refreshed.
     */
    internal fun refresh(): Boolean {
        // When the context is up to date nothing is re-read, and the call counts as success.
        if (ideTypeCheckerContext.isUpToDate) {
            return true
        } else {
            // Refresh the source first; if it cannot be refreshed, neither can this object
            val source = tscObjectPointer.source
            if (source != null && !source.refresh()) return false

            // The value is re-obtained from the pointer, which was itself built from the source
            // refreshed above, so the source must be brought up to date first.
            val retriedValue = tscObjectPointer.getValue(true)
            if (retriedValue == null) {
                if (!tscObjectPointer.shouldIgnoreErrorRefreshing()) {
                    logError { "Failed to refresh value:\n$value\nusing:\n$tscObjectPointer." }
                }
                return false
            } else if (!areEquivalent(value, retriedValue)) {
                logError { "Refreshed values are not equivalent $this: $value -> $retriedValue" }
                return false
            }
            value = retriedValue
            onRefreshed()
            return true
        }
    }

    /**
     * For the refreshable objects, this is the way to go instead of getting the [value] directly.
     *
     * 1) Triggers [refresh]
     * 2) Returns the recent [value]
     */
    protected val freshValue: T
        get() {
            // The result of refresh is ignored; on failure this returns the previous value.
            refresh()
            // The value may be invalid now.
            // We return [value] regardless.
            return value
        }

    /**
     * Wraps this declaration into a [TscFreshDeclaration].
     */
    protected fun Declaration.asFreshDeclaration(): TscFreshDeclaration = FreshDeclarationImpl(this)

    /**
     * Runs [action] on the current value; while the type checker reports the value outdated, refreshes it and tries again.
     * Returns `null` if the value can't be refreshed or the tries run out.
     */
    internal fun <R> tryExecuteWithFresh(action: () -> R): R? {
        repeat(MAX_RETRY_COUNT) {
            try {
                return action()
            }
            catch (e: OutdatedTypeCheckerIdException) {
                ProgressManager.checkCanceled()
                if (!refresh()) return null
            }
        }
        logError { "Failed to execute action on $value after $MAX_RETRY_COUNT tries" }
        return null
    }

    // ================ DERIVED OBJECTS ====================

    /**
     * The type checker context used to decide whether [value] is still up to date.
     */
    internal abstract val ideTypeCheckerContext: TypeScriptServerTypeCheckerContext

    /**
     * Standard `getType` accessor for fresh types.
     */
    fun <R: Type> getType(accessor: (T) -> R?): TscRefreshableType<R> {
        val pointer = TscObjectNonNullPropertyPointer(this) { value: T -> accessor(value)!! }
        return TscRefreshableType(pointer.getValue(true), pointer)
    }

    /**
     * Like [tryGetTypesUnordered], but returns an empty list instead of `null`.
     */
    fun <R: Type> getTypesUnordered(accessor: (T) -> List<R>?): List<TscRefreshableType<R>> =
        tryGetTypesUnordered(accessor) ?: emptyList()

    /**
     * Similar to [getTypesUnordered], but for the symbols.
     */
    fun getSymbols(accessor: (T) -> List<Symbol>?): List<TscRefreshableSymbol> =
        tryGetSymbols(accessor) ?: emptyList()

    /**
     * Standard `getType` accessor for fresh types, which may return `null`.
     * Similar to [getType].
     */
    fun <R : Type> tryGetType(accessor: (T) -> R?): TscRefreshableType<R>? =
        TscRefreshableType(TscObjectNullablePropertyPointer(this, accessor))

    /**
     * Standard `getSymbol` accessor for fresh symbols, which may return `null`.
     * Similar to [getType].
     */
    fun tryGetSymbol(accessor: (T) -> Symbol?): TscRefreshableSymbol? =
        TscRefreshableSymbol(TscObjectNullablePropertyPointer(this, accessor))

    /**
     * Retrieves the items of the referenced list as refreshable objects pointing to their positions,
     * suitable to use in the ordered operations (like `indexOf`).
     * Returns `null` if the [accessor] returns `null`.
     */
    fun <R: Type> tryGetTypesOrdered(accessor: (T) -> List<R>?): List<TscRefreshableType<R>>? {
        // The list size is captured now; each item pointer remembers it with its index, so it can
        // tell when the list has changed length.
        val initialList = accessor(value) ?: return null
        val initialSize = initialList.size
        return (0..<initialSize)
            .map { index -> TscRefreshableType(
                initialList[index], TscObjectListItemIndexedPointer(this, accessor, initialSize, index))
            }
    }

    /**
     * Provides the list of types from the [accessor] as refreshable objects, but unordered (so it will be built with [objectsCache]).
     * Returns null if the [accessor] returns null.
     * Please also consider [getTypesUnordered] instead, which does not returns null but an empty list instead.
     */
    protected fun <R : Type> tryGetTypesUnordered(accessor: (T) -> List<R>?): List<TscRefreshableType<R>>? =
        tryGetObjects(accessor, { buildKey(it) }, { obj, objPointer -> TscRefreshableType(obj, objPointer) })

    /**
     * The version of [tryGetTypesUnordered] for the symbols.
     */
    protected fun tryGetSymbols(accessor: (T) -> List<Symbol>?): List<TscRefreshableSymbol>? =
        tryGetObjects(accessor, { buildKey(it) }, TscRefreshableObjectTryGetSymbolsClosure2)

    protected fun tryGetSignatures(accessor: (T) -> List<Signature>?): List<TscRefreshableSignature>? =
        tryGetObjects(accessor, { buildKey(it) }, TscRefreshableObjectTryGetSignaturesClosure2, allowDuplicates = true)

    protected fun tryGetIndexInfos(accessor: (T) -> List<IndexInfo>?): List<TscRefreshableIndexInfo>? =
        tryGetObjects(accessor, { buildKey(it) }, TscRefreshableObjectTryGetIndexInfosClosure2)

    /**
     * Hash and equality follow the wrapped value, so a refreshed object can change its hash while
     * sitting in a hash-based collection.
     */
    override fun hashCode(): Int = value.hashCode()

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other === this) return true
        return if (other.javaClass == this.javaClass) {
            (other as TscRefreshableObject<*>).value == this.value
        } else if (other.javaClass == this.value.javaClass) {
            other == this.value
        } else {
            false
        }
    }

    /**
     * Called on the [refresh] calls to ensure that type returned by [TscObjectPointer]
     * is consistent with values obtained previously.
     */
    abstract fun areEquivalent(oldValue: T, newValue: T): Boolean

    private fun <K : Any, R : Any, RO> tryGetObjects(
        accessor: (T) -> List<R>?,
        keyProvider: (R) -> K,
        objectConstructor: (R, TscObjectPointer<*, R>) -> RO?,
        allowDuplicates: Boolean = false,
    ): List<RO>? {
        // Cached lists are keyed by the accessor instance, so a fresh lambda on each call would
        // never hit the cache and would grow objectsCache without bound; callers are expected to
        // pass stable accessor objects.
        assert(!(accessor::class.java.name.contains("lambda")))
        // Items are returned in list order, because the map is a linked map; with duplicate keys
        // only the last item of each key remains.
        val cachedMap = getCachedMap(value, accessor, keyProvider, allowDuplicates) ?: return null
        val provider = GetCachedMapProvider(this, accessor, keyProvider, allowDuplicates)
        return cachedMap.mapNotNull { (k, v) ->
            objectConstructor(v, TscObjectMapEntryPointer(this, provider, k))
        }
    }

    /**
     * Builds a key from the normalized name of the symbol and the locations of its declarations.
     */
    private fun buildKey(symbol: Symbol): SymbolKey {
        return SymbolKey(
            TscRefreshableSymbol.normalizeSymbolName(symbol.escapedName),
            symbol.declarations?.mapTo(HashSet()) { declaration ->
                val range = declaration.range
                // A declaration is identified by its start offset and file name; either is null
                // when the range is unknown or the parent is not a SourceFile.
                range?.start to (declaration.parent as? SourceFile)?.fileName
            }
        )
    }

    private fun buildKey(type: Type, circularityBreaker: MutableSet<Type>? = null, currentLevel: Int = 0): TypeKey {
        type as TypeBase

        val typeData = type.data
        val typeSymbol = typeData[TypeObjectProperty.symbol] as? Symbol
        val aliasSymbol = typeData[TypeObjectProperty.aliasSymbol] as? Symbol
        val aliasTypeArguments = keysForTypesList(type, typeData[TypeObjectProperty.aliasTypeArguments],
                                                  circularityBreaker, currentLevel)
        val resolvedTypeArguments = keysForTypesList(type, typeData[TypeObjectProperty.resolvedTypeArguments],
                                                circularityBreaker, currentLevel)
        val types = keysForTypesList(type, typeData[TypeObjectProperty.types],
                                   circularityBreaker, currentLevel)

        // Member types are stored as a set, so order and repetitions among them do not affect the
        // key.
        return TypeKey(
            type.flags,
            typeSymbol?.let { buildKey(it) },
            aliasSymbol?.let { buildKey(it) },
            aliasTypeArguments,
            resolvedTypeArguments,
            types?.toSet(),
            typeData[TypeObjectProperty.value],
            typeData[TypeObjectProperty.intrinsicName],
        )
    }

    private fun keysForTypesList(parentType: Type, aliasTypeArgs: Any?, circularityBreaker: MutableSet<Type>?, level: Int): List<TypeKey>? {
        // Recursion is capped at three levels, so deeply nested type arguments contribute no key
        // beyond that depth, and different types may then share a key.
        if (aliasTypeArgs != null && level < 3) {
            val breaker = circularityBreaker ?: linkedSetOf()
            // If parentType is already on the current path the type is recursive, so the list key
            // is dropped (null) rather than recursing forever.
            if (!breaker.add(parentType)) return null
            try {
                return (aliasTypeArgs as? List<*>)?.map { buildKey(it as Type, breaker, level + 1) }
            } finally {
                // Removing on exit keeps the set as the current recursion path only, so a type
                // reached through two sibling branches is still keyed in both.
                breaker.remove(parentType)
            }
        } else {
            return null
        }
    }

    private fun buildKey(signature: Signature): SignatureKey {
        return SignatureKey(
            (signature.declaration as? Node)?.let { it.range?.start },
            ((signature.declaration as? Node)?.parent as? SourceFile)?.fileName
        )
    }

    private fun buildKey(indexInfo: IndexInfo): IndexInfoKey {
        return IndexInfoKey(
            buildKey(indexInfo.keyType),
            indexInfo.declaration?.let {
                val range = it.range
                range?.start to (it.parent as? SourceFile)?.fileName
            }
        )
    }

    private fun <K, R : Any> getCachedMap(value: T, accessor: (T) -> List<R>?, keyProvider: (R) -> K, allowDuplicates: Boolean): Map<K, R>? {
        val list = accessor(value) ?: return null

        @Suppress("UNCHECKED_CAST")
        val cache = objectsCache as MutableMap<(T) -> List<R>?, Pair<List<R>, Map<K, R>>>
        // The cache stores one entry per accessor and keeps only the latest list; a different list
        // instance replaces the previous entry instead of adding another.
        val pair = cache[accessor]
        val cachedMap = when {
            // The cached map is reused as long as the accessor returns the same list instance
            pair != null && list === pair.first -> pair.second
            else -> {
                val map: MutableMap<K, R> = linkedMapOf()
                list.forEach {
                    val key = keyProvider(it)
                    val prevValue = map.put(key, it)
                    if (!allowDuplicates) {
                        // Duplicate keys are tolerated silently when both items are deeply
                        // equivalent; otherwise the later item still wins in the map, and only an
                        // error is logged.
                        if (prevValue != null && !deepEquivalent(it, prevValue)) {
                            logError { "Duplicate keys $key found for $it and $prevValue in type $value" }
                        }
                    }
                }
                cache[accessor] = list to map
                map
            }
        }

        return cachedMap
    }

    /**
     * Recursively compares TSC objects by their data, skipping the properties from `ignoredPropertiesForEquivalenceCheck`;
     * lists are compared item by item. Already visited objects are considered equivalent, so cycles are handled.
     */
    private fun deepEquivalent(a: Any?, b: Any?, visited: MutableSet<Any?> = linkedSetOf()): Boolean {
        if (a is TscObject<*> && b is TscObject<*>) {
            // A revisited object is treated as equivalent, which cuts cycles; the result then
            // rests on the remaining properties only.
            if (!visited.add(a)) return true
            val m1: Map<*, Any?> = a.data.copyAsMap()
            // The second map is copied so matched keys can be removed, leaving only the properties
            // a does not have.
            val m2 = HashMap<Any?, Any?>(b.data.copyAsMap())
            m1.forEach { (key, v) ->
                if (!ignoredPropertiesForEquivalenceCheck.contains(key)) {
                    if (!deepEquivalent(v, m2.remove(key), visited)) return false
                }
            }
            // Properties present only in b make the objects differ unless they are in the ignored
            // set.
            return m2.entries.none { !ignoredPropertiesForEquivalenceCheck.contains(it.key) }
        } else if (a is List<*> && b is List<*>) {
            if (a.size != b.size) return false
            repeat(a.size) {
                if (!deepEquivalent(a[it], b[it], visited)) return false
            }
            return true
        } else return a == b
    }

    private class GetCachedMapProvider<T : Any, K, R : Any>(
        private val obj: TscRefreshableObject<T>,
        private val accessor: (T) -> List<R>?,
        private val keyProvider: (R) -> K,
        private val allowDuplicates: Boolean,
    ) : (T) -> Map<K, R>? {
        /**
         * The map is rebuilt from the given value, so a pointer can resolve its key again after
         * the source value has changed.
         */
        override fun invoke(v: T) = obj.getCachedMap(v, accessor, keyProvider, allowDuplicates)

        override fun toString(): String =
            "GetCachedMapProvider(obj=$obj,accessor=$accessor,keyProvider=$keyProvider,allowDuplicates=$allowDuplicates)"
    }

    /**
     * Wraps a [Declaration] as a [TscFreshDeclaration], delegating to the wrapped declaration.
     */
    private class FreshDeclarationImpl(private val declarationObject: Declaration) : TscFreshDeclaration, Declaration by declarationObject {
        override val data: TscDataMap<NodeObjectProperty>
            get() = (declarationObject as NodeBase).data

        /**
         * Gives null unless the wrapped declaration is itself a SourceFile.
         */
        override fun asSourceFile(): SourceFile? = declarationObject as? SourceFile

        override val localSymbol: Symbol?
            get() = declarationObject.localSymbol
    }

    companion object {

        const val MAX_RETRY_COUNT: Int = 20

        private val lastWarningLogged = AtomicLong(0)

        internal fun logError(e: Throwable? = null, message: () -> String): Unit {
            val application = ApplicationManager.getApplication()
            // Unit-test and internal modes report every failure as an error; other modes only
            // warn, at most once per second.
            if (application.isUnitTestMode || application.isInternal) {
                val msg = message()
                Logger.getInstance(TscRefreshableObject::class.java).error(message(), e)
            } else {
                // otherwise log a warning no more than once per second
                val currentTime = System.currentTimeMillis()
                val lastValue = lastWarningLogged.get()
                // The compare-and-set lets only one thread log within each one-second window; a
                // thread that loses the race drops its warning.
                if (lastValue + 1_000 < currentTime && lastWarningLogged.compareAndSet(lastValue, currentTime)) {
                    Logger.getInstance(TscRefreshableObject::class.java).warn(message(), e)
                }
            }
        }

    }
}
