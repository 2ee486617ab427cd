// Stand-in for the poly-symbols framework: helpers over the results of symbol queries.
package com.intellij.polySymbols.utils

import com.intellij.polySymbols.PolySymbol

object PolySymbolUtils {
  @JvmStatic
  fun hasOnlyExtensions(symbols: List<PolySymbol>): Boolean = symbols.all { it.extension }

  /** The one symbol of the list; of several, the first that isn't an extension (symbols aren't merged here). */
  @JvmStatic
  fun asSingleSymbol(symbols: List<PolySymbol>): PolySymbol? =
    symbols.singleOrNull() ?: symbols.firstOrNull { !it.extension }
}

fun List<PolySymbol>.hasOnlyExtensions(): Boolean = PolySymbolUtils.hasOnlyExtensions(this)

fun List<PolySymbol>.asSingleSymbol(): PolySymbol? = PolySymbolUtils.asSingleSymbol(this)
