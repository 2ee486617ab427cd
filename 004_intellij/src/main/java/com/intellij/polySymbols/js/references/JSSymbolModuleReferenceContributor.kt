/*
 * Lets module references inside TypeScript expression code fragments be resolved by the
 * TSParsedType that owns the fragment.
 */
package com.intellij.polySymbols.js.references

import com.intellij.lang.javascript.psi.impl.JSExpressionCodeFragmentImpl
import com.intellij.lang.javascript.psi.resolve.JSModuleReferenceContributor
import com.intellij.polySymbols.js.types.TSParsedType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider

class JSSymbolModuleReferenceContributor : JSModuleReferenceContributor {
  override fun getAllReferences(unquotedEscapedText: String,
                                host: PsiElement,
                                offset: Int,
                                provider: PsiReferenceProvider?): Array<PsiReference> {
    // The owner is read from the fragment file's user data; if it is absent, no references are
    // produced.
    return host.containingFile.getUserData(TSParsedType.OWNER_TS_PARSED_TYPE)
      ?.getAllReferences(unquotedEscapedText, host, offset, provider)
           ?: PsiReference.EMPTY_ARRAY
  }

  /**
   * Both conditions must hold: the file must be an expression code fragment, and it must carry an
   * owner parsed type.
   */
  override fun isApplicable(host: PsiElement): Boolean =
    host.containingFile is JSExpressionCodeFragmentImpl
    && host.containingFile.getUserData(TSParsedType.OWNER_TS_PARSED_TYPE) != null
}
