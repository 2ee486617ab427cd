// Stand-in for the poly-symbols framework: the names under which a symbol's name is looked up.
package com.intellij.polySymbols.query

import com.intellij.polySymbols.PolySymbolQualifiedName

interface PolySymbolNamesProvider {
  fun getNames(qualifiedName: PolySymbolQualifiedName, target: Target): List<String>

  enum class Target { NAMES_QUERY, NAMES_MAP_TO_CANONICAL, CODE_COMPLETION_VARIANTS }
}
