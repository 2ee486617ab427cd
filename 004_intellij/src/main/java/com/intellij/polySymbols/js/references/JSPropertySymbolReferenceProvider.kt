/*
 * Supplies the symbol that a JavaScript object-literal property refers to, taken directly from the
 * property.
 */
package com.intellij.polySymbols.js.references

import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.polySymbols.PolySymbol
import com.intellij.polySymbols.references.PsiPolySymbolReferenceProvider
import com.intellij.psi.util.elementType

class JSPropertySymbolReferenceProvider : PsiPolySymbolReferenceProvider<JSProperty> {

  /**
   * A quoted key such as 'foo' puts the name one character in, past the opening quote; a bare
   * identifier starts at 0.
   */
  override fun getReferencedSymbolNameOffset(psiElement: JSProperty): Int =
    if (psiElement.nameIdentifier?.elementType == JSTokenTypes.STRING_LITERAL) 1
    else 0

  override fun getReferencedSymbol(psiElement: JSProperty): PolySymbol? =
    psiElement.symbolForProperty
}
