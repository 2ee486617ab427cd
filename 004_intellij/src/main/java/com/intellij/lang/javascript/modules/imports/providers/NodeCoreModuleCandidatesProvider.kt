/*
 * Supplies import candidates for Node core modules written with the NODE_SCHEMA prefix, reusing
 * the external-module lookup of its base class. getModuleName accepts only prefixed names, and the
 * search scope is wrapped in NodeTypesSearchScope. Each match becomes a NodeImportCandidate that
 * carries the place's import context.
 */
package com.intellij.lang.javascript.modules.imports.providers

import com.intellij.lang.javascript.modules.JSImportPlaceInfo
import com.intellij.lang.javascript.modules.imports.JSImportCandidate
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope

class NodeCoreModuleCandidatesProvider(placeInfo: JSImportPlaceInfo) : TypeScriptExternalModuleCandidatesProviderBase(placeInfo) {
  class MyFactory : JSImportCandidatesProvider.CandidatesFactory {
    override fun createProvider(placeInfo: JSImportPlaceInfo): JSImportCandidatesProvider {
      return NodeCoreModuleCandidatesProvider(placeInfo)
    }
  }

  override fun getModuleName(unquotedModuleName: String): String? {
    val withoutPrefix = unquotedModuleName.removePrefix(NodeSecureImports.NODE_SCHEMA)
    // Comparing with the input shows whether removePrefix removed anything, so names without the
    // prefix give null.
    return if (withoutPrefix != unquotedModuleName) withoutPrefix else null
  }

  override fun getExternalModulesScope(place: PsiElement): GlobalSearchScope {
    val base = super.getExternalModulesScope(place)
    return NodeTypesSearchScope(base, place.project)
  }

  override fun createImportCandidate(name: String, element: JSElement): JSImportCandidate {
    return NodeImportCandidate(name, element, myPlaceInfo.place, myPlaceInfo.importContext)
  }
}
