/*
 * Reports the poly symbol a JavaScript reference expression names, using matchJSSymbol and
 * discarding the query executor it also returns.
 */
package com.intellij.polySymbols.js.references

import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.polySymbols.PolySymbol
import com.intellij.polySymbols.references.PsiPolySymbolReferenceProvider

class JSReferenceExpressionSymbolReferenceProvider : PsiPolySymbolReferenceProvider<JSReferenceExpression> {

  /**
   * The name begins where the reference name element sits in the expression, past any qualifier
   * and dot; with no name element it is 0.
   */
  override fun getReferencedSymbolNameOffset(psiElement: JSReferenceExpression): Int =
    psiElement.referenceNameElement?.startOffsetInParent ?: 0

  override fun getReferencedSymbol(psiElement: JSReferenceExpression): PolySymbol? =
    psiElement.matchJSSymbol()?.first
}
