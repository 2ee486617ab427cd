/*
 * Adapts the TscRefreshableSymbol constructor to the function type tryGetObjects takes when
 * tryGetSymbols builds symbol lists.
 */
package com.intellij.lang.typescript.tsc.refreshable

import com.intellij.lang.typescript.tsc.gen.Symbol

internal object TscRefreshableObjectTryGetSymbolsClosure2 : (Symbol, TscObjectPointer<*, Symbol>) -> TscRefreshableSymbol? {
  override fun invoke(value: Symbol, pointer: TscObjectPointer<*, Symbol>) = TscRefreshableSymbol(value, pointer)
}
