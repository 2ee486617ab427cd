/*
 * Attaches a PSI reference to JavaScript reference expressions that match a poly symbol. The
 * provider runs matchJSSymbol once per expression and wraps the outcome in PolySymbolPsiReference.
 * That reference resolves to an implicit element built from the symbol, or to an unresolved-symbol
 * result when there is none.
 */
package com.intellij.polySymbols.js.references

import com.intellij.lang.javascript.ecmascript6.TypeScriptReferenceExpressionResolver
import com.intellij.lang.javascript.patterns.JSPatterns
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.resolve.JSResolveResult
import com.intellij.polySymbols.PolySymbol
import com.intellij.polySymbols.js.JSPolySymbolUtils.toJSImplicitElement
import com.intellij.polySymbols.js.JsSymbolKinds
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiPolyVariantReferenceBase
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceProvider
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.psi.ResolveResult
import com.intellij.util.ProcessingContext

class JSSymbolPsiReferenceContributor : PsiReferenceContributor() {
  override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
    registrar.registerReferenceProvider(JSPatterns.jsReferenceExpression(), ReferenceExpressionPsiReferenceProvider())
  }

  private class ReferenceExpressionPsiReferenceProvider : PsiReferenceProvider() {

    override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
      if (element !is JSReferenceExpression) return PsiReference.EMPTY_ARRAY
      // A null match result means the expression gets no reference at all.
      val (symbol, queryExecutor) = element.matchJSSymbol() ?: return PsiReference.EMPTY_ARRAY
      return when {
        symbol != null -> arrayOf(PolySymbolPsiReference(symbol, element))
        // With no symbol, a reference is still created when an exclusive scope claims JS symbols,
        // so the name shows as unresolved.
        queryExecutor.hasExclusiveScopeFor(JsSymbolKinds.JS_SYMBOLS) -> arrayOf(PolySymbolPsiReference(null, element))
        else -> arrayOf()
      }
    }
  }

  /**
   * A hard reference over the expression's range; the symbol, possibly null, is fixed at
   * construction.
   */
  class PolySymbolPsiReference(private val symbol: PolySymbol?, expr: JSReferenceExpression) :
    PsiPolyVariantReferenceBase<PsiElement>(expr, expr.rangeInElement, false),
    TypeScriptReferenceExpressionResolver.PsiReferenceFromPolySymbolContributor {

    override fun multiResolve(incompleteCode: Boolean): Array<ResolveResult> {
      // A symbol resolves to an implicit element anchored at this expression; null gives one
      // result marked UNRESOLVED_SYMBOL rather than an empty array.
      return if (symbol != null)
        arrayOf(JSResolveResult(symbol.toJSImplicitElement(element)))
      else
        arrayOf(JSResolveResult(null, null, JSResolveResult.ProblemKind.UNRESOLVED_SYMBOL))
    }
  }
}
