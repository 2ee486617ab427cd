// Stand-in for the poly-symbols framework: extension `com.intellij.polySymbols.psiReferenceProvider`, the symbols that
// an element refers to, by offset in the element.
package com.intellij.polySymbols.references

import com.intellij.model.Pointer
import com.intellij.polySymbols.PolySymbol
import com.intellij.polySymbols.PolySymbolQualifiedKind
import com.intellij.psi.PsiElement

interface PsiPolySymbolReferenceProvider<T : PsiElement> {
  fun getReferencedSymbol(psiElement: T): PolySymbol? = null

  fun getReferencedSymbolNameOffset(psiElement: T): Int = 0

  fun getOffsetsToReferencedSymbols(psiElement: T): Map<Int, PolySymbol> =
    getReferencedSymbol(psiElement)?.let { mapOf(getReferencedSymbolNameOffset(psiElement) to it) } ?: emptyMap()

  companion object {
    /** A symbol that stands for a name that resolves to nothing. */
    @JvmStatic
    fun unresolvedSymbol(qualifiedKind: PolySymbolQualifiedKind, name: String, framework: String?): PolySymbol =
      UnresolvedSymbol(qualifiedKind, name)
  }

  private data class UnresolvedSymbol(override val qualifiedKind: PolySymbolQualifiedKind, override val name: String) : PolySymbol {
    override fun createPointer(): Pointer<out PolySymbol> = Pointer { this }
  }
}
