// Stand-in for the poly-symbols framework: extension `com.intellij.polySymbols.psiReferenceCacheInfoProvider`, what
// the cached poly-symbol references of a host also depend on, as a key.
package com.intellij.polySymbols.references

import com.intellij.model.Symbol
import com.intellij.model.psi.PsiExternalReferenceHost

interface PsiPolySymbolReferenceCacheInfoProvider {
  fun getCacheKey(referenceHost: PsiExternalReferenceHost, targetSymbol: Symbol?): Any?
}
