// Stand-in for the poly-symbols framework: a kind of symbols in a namespace, and a name of that kind.
package com.intellij.polySymbols

data class PolySymbolQualifiedKind(val namespace: String, val kind: String) {
  fun withName(name: String): PolySymbolQualifiedName = PolySymbolQualifiedName(namespace, kind, name)

  companion object {
    @JvmStatic
    operator fun get(namespace: String, kind: String): PolySymbolQualifiedKind = PolySymbolQualifiedKind(namespace, kind)
  }
}

data class PolySymbolQualifiedName(val namespace: String, val kind: String, val name: String) {
  val qualifiedKind: PolySymbolQualifiedKind
    get() = PolySymbolQualifiedKind(namespace, kind)

  fun matches(qualifiedKind: PolySymbolQualifiedKind): Boolean = this.qualifiedKind == qualifiedKind
}
