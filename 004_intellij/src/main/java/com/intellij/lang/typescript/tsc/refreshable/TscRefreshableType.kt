/*
 * Wraps a TypeScript checker type so that reads can be redone against a fresh value when the
 * checker's state has moved on. Derived members such as symbol and declaration are computed on
 * each access through the inherited tryGet helpers. The WithFreshProps helpers wrap an accessor in
 * FreshPropertiesAccessor, which loads the type's properties before the accessor runs.
 * isTypeMutuallyAssignableTo retries its check, refreshing both wrappers whenever the checker
 * reports an outdated id.
 */
package com.intellij.lang.typescript.tsc.refreshable

import com.intellij.lang.typescript.compiler.OutdatedTypeCheckerIdException
import com.intellij.lang.typescript.tsc.gen.IndexInfo
import com.intellij.lang.typescript.tsc.gen.Signature
import com.intellij.lang.typescript.tsc.gen.Symbol
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeBase
import com.intellij.lang.typescript.tsc.gen.TypeObjectProperty
import com.intellij.lang.typescript.tsc.gen.TypeScriptServerTypeCheckerContext
import com.intellij.lang.typescript.tsc.gen.ideTypeCheckerContext
import com.intellij.openapi.progress.ProgressManager

class TscRefreshableType<T: Type>(initialValue: T, tscObjectPointer: TscObjectPointer<*, T>): TscRefreshableObject<T>(initialValue, tscObjectPointer) {
  override val ideTypeCheckerContext: TypeScriptServerTypeCheckerContext get() = value.ideTypeCheckerContext
  /**
   * A refreshed value counts as the same type only if both flags and runtime class match, so equal
   * flags on a different Type subclass are not equivalent.
   */
  override fun areEquivalent(oldValue: T, newValue: T) = oldValue.flags == newValue.flags && oldValue::class.java == newValue::class.java

  val symbol get() = tryGetSymbol(Type::symbol)
  val aliasSymbol get() = tryGetSymbol(Type::aliasSymbol)
  /**
   * Captured once from the initial value, unlike symbol and aliasSymbol, which are recomputed on
   * every read.
   */
  val flags = value.flags
  /**
   * Null when there is no symbol or its declaration list is empty.
   */
  val declaration get() = symbol?.declarations?.getOrNull(0)

  fun <R: Type> tryGetTypeWithFreshProps(accessor: T.() -> R?): TscRefreshableType<R>? = tryGetType(withFreshProperties(accessor))
  fun tryGetSymbolsWithFreshProps(accessor: T.() -> List<Symbol>?): List<TscRefreshableSymbol>? = tryGetSymbols(withFreshProperties(accessor))
  fun tryGetSignaturesWithFreshProps(accessor: T.() -> List<Signature>?): List<TscRefreshableSignature>? = tryGetSignatures(withFreshProperties(accessor))
  fun tryGetIndexInfosWithFreshProps(accessor: T.() -> List<IndexInfo>?): List<TscRefreshableIndexInfo>? = tryGetIndexInfos(withFreshProperties(accessor))

  private fun <R> withFreshProperties(accessor: T.() -> R): T.() -> R {
    return FreshPropertiesAccessor(this, accessor)
  }

  /**
   * A null result from tryExecuteWithFresh is reported as false, meaning the properties were not
   * loaded.
   */
  fun loadTypeProperties() = tryExecuteWithFresh { value.ideTypeCheckerContext.typeEvaluationSupport.loadTypeProperties(value) } ?: false

  fun getTypeProperty(name: String) = tryGetSymbol {
    tryExecuteWithFresh { value.ideTypeCheckerContext.typeEvaluationSupport.getTypeProperty(value, name) }
  }

  // Makes sure the properties of the type are loaded before calling the delegate; equality depends on the delegate only
  private class FreshPropertiesAccessor<T: Type, R>(private val type: TscRefreshableType<T>, private val delegate: T.() -> R): (T) -> R {
    override fun invoke(arg: T): R {
      // Equality compares only the delegate, so it must have stable equality, such as a function
      // reference; the assert rejects lambda classes when assertions are enabled.
      assert(!delegate.javaClass.name.contains("lambda"))
      var typeValue = arg
      var retryCount = 0
      // Loads only while the value is a TypeBase whose data lacks all three property keys; any
      // other value goes straight to the delegate.
      while (typeValue is TypeBase && !typeValue.data.containsKey(TypeObjectProperty.properties) && !typeValue.data.containsKey(TypeObjectProperty.resolvedProperties) && !typeValue.data.containsKey(TypeObjectProperty.resolvedTrueType)) {
        // Postfix increment: the checks see 0 through 20 and pass, so up to 21 loads happen before
        // giving up at 21.
        if (retryCount++ > 20) {
          TscRefreshableObject.logError { "Failed to load properties of $typeValue after 20 tries" }
          return delegate(typeValue)
        }
        // If loading fails, the delegate still runs on the value it already has.
        if (!type.loadTypeProperties()) return delegate(typeValue)
        // Re-reads the wrapper's current value, which the next loop check tests.
        typeValue = type.value
      }
      return delegate(typeValue)
    }

    /**
     * The wrapper is ignored, so equal delegates on different types compare equal.
     */
    override fun equals(other: Any?) = other is FreshPropertiesAccessor<*, *> && delegate == other.delegate
    override fun hashCode() = delegate.hashCode()
    override fun toString() = "FreshPropertiesAccessor(delegate=$delegate, type=$type)"
  }

  fun isTypeMutuallyAssignableTo(type: TscRefreshableType<*>): Boolean? {
    // The argument is refreshed before this, so both always refresh; if either fails, the result
    // is null.
    repeat(20) {
      try {
        return value.ideTypeCheckerContext.typeEvaluationSupport.areTypesMutuallyAssignable(value, type.value)
      }
      catch (e: OutdatedTypeCheckerIdException) {
        // Throws if the surrounding progress was cancelled, ending the retries.
        ProgressManager.checkCanceled()
        val typeRefreshed = type.refresh()
        if (!refresh() || !typeRefreshed) return null
      }
    }
    TscRefreshableObject.logError { "Failed to perform mutually assignable check of $value and ${type.value} after 20 tries" }
    return null
  }
}
