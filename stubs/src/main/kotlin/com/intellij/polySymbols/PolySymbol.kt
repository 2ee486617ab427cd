// Stand-in for the poly-symbols framework: a named symbol of a qualified kind, with typed properties.
package com.intellij.polySymbols

import com.intellij.model.Pointer
import com.intellij.model.Symbol

interface PolySymbol : Symbol {
  val name: String

  val qualifiedKind: PolySymbolQualifiedKind

  /** An extension only adds to symbols of the same name that others contribute. */
  val extension: Boolean
    get() = false

  override fun createPointer(): Pointer<out PolySymbol>

  /** The value of [property] for this symbol, or null when it has none. */
  operator fun <T : Any> get(property: PolySymbolProperty<T>): T? = null
}
