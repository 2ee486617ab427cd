package com.intellij.lang.typescript.tsc

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement
import com.intellij.lang.javascript.psi.types.JSTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableSymbol
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

/**
 * Builds the IDE type that a compiler symbol names from the symbol's declarations in the project.
 */
@Service(Service.Level.PROJECT)
class TypeScriptCompilerSymbolTypeBuilder(private val project: Project) {
  /**
   * The type named by the symbol's one named declaration (a class, interface, enum or type alias), or null when it has none
   * or several, or [byDeclarations] is off.
   */
  fun buildTypeFromDeclarations(symbol: TscRefreshableSymbol, byDeclarations: Boolean): JSType? {
    // When false, the PSI lookup is skipped entirely.
    if (!byDeclarations) return null
    // Only declarations found in PSI count, so two declarations with just one found still give a
    // type; a merged interface gives null.
    val declaration = findPsiDeclarations(symbol)?.singleOrNull() as? JSQualifiedNamedElement ?: return null
    val name = declaration.qualifiedName ?: return null
    return JSTypeImpl(name, JSTypeSourceFactory.createTypeSource(declaration, true))
  }

  /** The PSI of the symbol's declarations that can be found; null when the symbol has no declarations. */
  fun findPsiDeclarations(symbol: TscRefreshableSymbol): List<PsiElement>? =
    symbol.declarations?.let { findPsiDeclarationsSeq(symbol).toList() }

  /** The PSI of the symbol's declarations, looked up one at a time as the sequence is read. */
  fun findPsiDeclarationsSeq(symbol: TscRefreshableSymbol): Sequence<PsiElement> {
    // The converter is fetched once; the lazy mapping calls findPsiElement only for the elements
    // read, so first() converts one declaration.
    val converter = project.service<TypeScriptCompilerTypeConverter>()
    return symbol.declarations.orEmpty().asSequence().mapNotNull { converter.findPsiElement(it, symbol) }
  }
}
