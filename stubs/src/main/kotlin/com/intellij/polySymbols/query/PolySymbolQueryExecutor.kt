// Stand-in for the poly-symbols framework: runs symbol queries at a place in the code over the symbols that the
// registered scope contributors give for it.
package com.intellij.polySymbols.query

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.polySymbols.PolySymbol
import com.intellij.polySymbols.PolySymbolQualifiedKind
import com.intellij.psi.PsiElement

class PolySymbolQueryExecutor internal constructor(val location: PsiElement?, private val scopes: List<PolySymbolQueryScopeContributor>) {
  var keepUnresolvedTopLevelReferences: Boolean = false

  /** The framework of the location; none is detected here. */
  val framework: String? = null

  fun hasExclusiveScopeFor(qualifiedKind: PolySymbolQualifiedKind): Boolean =
    location != null && scopes.any { qualifiedKind in it.getExclusiveKinds(location) }

  fun nameMatchQuery(qualifiedKind: PolySymbolQualifiedKind, name: String): Query = Query {
    location?.let { l -> scopes.flatMap { it.getSymbols(l) } }.orEmpty().filter { it.qualifiedKind == qualifiedKind && it.name == name }
  }

  /** All symbols of [qualifiedKind]; patterns are not expanded here, as no symbol has one. */
  fun listSymbolsQuery(qualifiedKind: PolySymbolQualifiedKind, expandPatterns: Boolean): Query = Query {
    location?.let { l -> scopes.flatMap { it.getSymbols(l) } }.orEmpty().filter { it.qualifiedKind == qualifiedKind }
  }

  /** The symbols of [qualifiedKind] whose names start with [prefix]. */
  fun codeCompletionQuery(qualifiedKind: PolySymbolQualifiedKind, prefix: String): Query = Query {
    location?.let { l -> scopes.flatMap { it.getSymbols(l) } }.orEmpty().filter { it.qualifiedKind == qualifiedKind && it.name.startsWith(prefix) }
  }

  fun interface Query {
    fun run(): List<PolySymbol>
  }
}

/** Extension `com.intellij.polySymbols.queryScopeContributor`: the symbols seen at a place in the code. */
interface PolySymbolQueryScopeContributor {
  fun getSymbols(location: PsiElement): List<PolySymbol>

  /** Kinds whose symbols come only from this contributor at [location]: a name it doesn't give is unresolved. */
  fun getExclusiveKinds(location: PsiElement): Set<PolySymbolQualifiedKind> = emptySet()
}

object PolySymbolQueryExecutorFactory {
  private val EP = ExtensionPointName<PolySymbolQueryScopeContributor>("com.intellij.polySymbols.queryScopeContributor")

  @JvmStatic
  @JvmOverloads
  fun create(location: PsiElement?, allowResolve: Boolean = true): PolySymbolQueryExecutor =
    PolySymbolQueryExecutor(location, EP.extensionList)
}
