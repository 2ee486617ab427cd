/*
 * Resolves a JSDoc block or inline tag to the PolySymbol it names, so the tag name can act as a
 * reference. getReferencedSymbolNameOffset places the reference one character past the start of
 * the tag-name token. getReferencedSymbol chooses the symbol kind from the element's class, then
 * runs a name query for that kind.
 */
package com.intellij.lang.javascript.psi.jsdoc.impl

import com.intellij.lang.javascript.JSDocTokenTypes
import com.intellij.lang.javascript.psi.jsdoc.JSDOC_BLOCK_TAGS
import com.intellij.lang.javascript.psi.jsdoc.JSDOC_INLINE_TAGS
import com.intellij.lang.javascript.psi.jsdoc.JSDocInlineTag
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag
import com.intellij.model.psi.PsiExternalReferenceHost
import com.intellij.navigation.NavigationItem
import com.intellij.polySymbols.PolySymbol
import com.intellij.polySymbols.query.PolySymbolQueryExecutorFactory
import com.intellij.polySymbols.references.PsiPolySymbolReferenceProvider
import com.intellij.polySymbols.utils.PolySymbolUtils
import com.intellij.psi.util.childLeafs
import com.intellij.psi.util.elementType

class JSDocTagReferenceProvider : PsiPolySymbolReferenceProvider<PsiExternalReferenceHost> {

  // skip the leading '@' of the tag name
  override fun getReferencedSymbolNameOffset(psiElement: PsiExternalReferenceHost): Int =
    (psiElement.childLeafs().firstOrNull { it.elementType == JSDocTokenTypes.DOC_TAG_NAME }
      ?.let { it.startOffsetInParent } ?: 0) + 1

  override fun getReferencedSymbol(psiElement: PsiExternalReferenceHost): PolySymbol? {
    // Any host that is neither a block nor an inline tag yields no symbol.
    val kind = when (psiElement) {
      is JSDocTag -> JSDOC_BLOCK_TAGS
      is JSDocInlineTag -> JSDOC_INLINE_TAGS
      else -> return null
    }
    // A missing name yields null. An empty result, or one made only of extensions, also yields
    // null; any other result is merged into one symbol.
    return PolySymbolQueryExecutorFactory.create(psiElement)
      .nameMatchQuery(kind, (psiElement as NavigationItem).name ?: return null)
      .run()
      .takeIf { it.isNotEmpty() && !PolySymbolUtils.hasOnlyExtensions(it) }
      ?.let { PolySymbolUtils.asSingleSymbol(it) }
  }
}
