/*
 * Supplies indexing data for JS indexing-data holders, reading it from the green stub when one is
 * loaded and otherwise computing it from the PSI. The result is cached per element through
 * JSStubElementImpl's stub-build-optimized cached value, which uses one key for the normal cache
 * and another while stubs are being built. A loaded stub takes priority: its stored indexing
 * structure decides whether any data exists.
 */
package com.intellij.lang.javascript.psi

import com.intellij.extapi.psi.StubBasedPsiElementBase
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData
import com.intellij.lang.javascript.psi.stubs.JSImplicitElementProviderStub
import com.intellij.lang.javascript.psi.stubs.impl.JSElementIndexingDataImpl
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.ParameterizedCachedValue

internal class BackendJSIndexingDataHolderSupport : JSIndexingDataHolderSupport {
  override fun getIndexingData(indexingDataHolder: JSIndexingDataHolder): JSElementIndexingData? {
    val stub = (indexingDataHolder as StubBasedPsiElementBase<*>).greenStub
    // A loaded stub with no indexing structure means there is no data, so null is returned without
    // creating or reading a cache entry.
    if (stub != null && (stub as JSImplicitElementProviderStub).indexingDataStructure == null) return null
    return calcAndCacheIndexingData(indexingDataHolder)
  }

  companion object {
    /**
     * Key for the regular per-element cached value.
     */
    private val INDEXING_DATA_KEY = Key.create<ParameterizedCachedValue<JSElementIndexingData, JSIndexingDataHolder>>("js.implicitElement.indexingData")
    /**
     * Separate key for the value cached during stub building, so that value and the regular one do
     * not mix.
     */
    private val STUB_BUILDING_INDEXING_DATA_KEY = Key.create<JSStubElementImpl.StubBuildCachedValue<JSElementIndexingData?>>("js.stub.building.implicitElement.indexingData")

    private fun calcAndCacheIndexingData(indexingDataHolder: JSIndexingDataHolder): JSElementIndexingData? {
      return JSStubElementImpl.getCachedValueStubBuildOptimized(
        indexingDataHolder as PsiElement,
        INDEXING_DATA_KEY,
        STUB_BUILDING_INDEXING_DATA_KEY,
        { holder ->
          val stub = (holder as StubBasedPsiElementBase<*>).greenStub
          // Same stub-first rule as getIndexingData: wrap the stored structure if there is one,
          // and otherwise compute it from the PSI only when no stub is loaded.
          val data = if (stub != null) {
            val indexingDataStructure = (stub as JSImplicitElementProviderStub).indexingDataStructure
            if (indexingDataStructure != null) JSElementIndexingDataImpl(indexingDataStructure, holder as PsiElement?) else null
          }
          else JSElementIndexingDataCalculator.calculateIndexingData(holder)
          // The holder is the dependency, so the cached data is dropped when that element changes.
          CachedValueProvider.Result.create(data, holder)
        },
        indexingDataHolder
      )
    }
  }
}
