/*
 * Offers auto-import candidates for names exported from the @types/node typings, each imported
 * from the "node:"-prefixed module. Names come from the exported-names stub index, narrowed to the
 * @types/node scope and the cached file-id filter. A candidate whose descriptor cannot be built is
 * dropped.
 */
package com.intellij.lang.javascript.modules.imports.providers

import com.intellij.lang.javascript.modules.JSImportPlaceInfo
import com.intellij.lang.javascript.modules.imports.JSImportCandidate
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.stubs.ES6ExportedNamesIndex
import com.intellij.psi.stubs.StubIndex
import com.intellij.util.Processor
import java.util.function.Consumer

class NodeSecureImportCandidatesProvider(placeInfo: JSImportPlaceInfo) : ES6ExportedCandidatesProviderBase(placeInfo, nodeCoreElementsScope(placeInfo)) {

  class MyFactory : JSImportCandidatesProvider.CandidatesFactory {
    override fun createProvider(placeInfo: JSImportPlaceInfo): JSImportCandidatesProvider {
      return NodeSecureImportCandidatesProvider(placeInfo)
    }
  }

  override fun collectNames(consumer: Consumer<String>) {
    // The processor returns true for each key, so every key that passes the scope and id filter
    // reaches the consumer.
    StubIndex.getInstance().processAllKeys(ES6ExportedNamesIndex.KEY, Processor { key -> consumer.accept(key); true },
                                           exportedElementsScope, NodeTypesIdFilter.getIdFilter(project)
    )
  }

  override fun createImportCandidate(name: String, element: JSElement, placeInfo: JSImportPlaceInfo): JSImportCandidate? =
    NodeSecureImportCandidate(name, element, placeInfo.place, placeInfo.importContext).takeIf { it.descriptor != null }
}
