// Stand-in for the poly-symbols framework: a typed key of a symbol's properties.
package com.intellij.polySymbols

data class PolySymbolProperty<T : Any>(val name: String, val type: Class<T>) {
  companion object {
    @JvmStatic
    fun <T : Any> get(name: String, type: Class<T>): PolySymbolProperty<T> = PolySymbolProperty(name, type)
  }
}
