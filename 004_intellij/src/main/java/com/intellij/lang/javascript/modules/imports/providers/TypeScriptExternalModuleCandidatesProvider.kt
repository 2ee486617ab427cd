/*
 * Supplies TypeScript external-module import candidates. Each candidate is built by the shared ES6
 * exported-candidate factory with the stored place info. MyFactory creates one provider per import
 * place.
 */
package com.intellij.lang.javascript.modules.imports.providers

import com.intellij.lang.javascript.modules.JSImportPlaceInfo
import com.intellij.lang.javascript.modules.imports.JSImportCandidate
import com.intellij.lang.javascript.psi.JSElement

class TypeScriptExternalModuleCandidatesProvider(placeInfo: JSImportPlaceInfo) : TypeScriptExternalModuleCandidatesProviderBase(placeInfo) {

  override fun createImportCandidate(name: String, element: JSElement): JSImportCandidate =
    ES6ExportedCandidatesProvider.createCandidate(name, element, myPlaceInfo)

  class MyFactory : JSImportCandidatesProvider.CandidatesFactory {
    override fun createProvider(placeInfo: JSImportPlaceInfo): JSImportCandidatesProvider {
      return TypeScriptExternalModuleCandidatesProvider(placeInfo)
    }
  }
}
