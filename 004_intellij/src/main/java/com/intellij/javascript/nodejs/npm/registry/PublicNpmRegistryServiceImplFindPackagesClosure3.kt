/*
 * Pages through registry search results, sending new packages that pass the filter to the producer
 * until limit of them are sent. Each page starts after all the results received so far.
 */
package com.intellij.javascript.nodejs.npm.registry

import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo
import com.intellij.openapi.progress.checkCanceled
import com.intellij.openapi.util.Condition
import kotlinx.coroutines.channels.ProducerScope

internal class PublicNpmRegistryServiceImplFindPackagesClosure3(private val limit: Int,
                                                                private val searchQuery: NpmRegistryService.SearchQuery,
                                                                private val filter: Condition<NodePackageBasicInfo>)
  : suspend (ProducerScope<NodePackageBasicInfo>) -> Unit {

  override suspend fun invoke(producerScope: ProducerScope<NodePackageBasicInfo>) {
    val maxDupCount = 50
    val limitMargin = 1 + (limit / 100) // 1 plus 1% of the limit
    val queryLimit = searchQuery.getMaxQueryBatchSize()
    val all = HashSet<String>()
    var found = 0
    var skip = 0
    var dupCount = 0
    while (found < limit) {
      checkCanceled()
      // Requests slightly more than is still needed, capped at the batch size; for example, limit
      // 250, found 240 and batch 100 give margin 3 and min(100, 13) = 13.
      val localLimit = queryLimit.coerceAtMost(limit - found + limitMargin)
      val results = PublicNpmRegistryServiceImpl.doFetchPackages(searchQuery, skip, localLimit)
      skip += results.size
      for (info in results) {
        val name = info.name
        if (all.add(name)) {
          if (filter.value(info)) {
            producerScope.send(info)
            if (++found >= limit) {
              break
            }
          }
        } else {
          dupCount++
        }
      }
      // A page shorter than requested means the registry has no more results.
      if (results.size < localLimit) {
        break
      }
      // Duplicates never raise found, so this cap stops paging that keeps returning names already
      // seen.
      if (dupCount > maxDupCount) {
        PublicNpmRegistryServiceImpl.LOG.warn("Found over $maxDupCount duplicated packages with query: $searchQuery. Stopping to preserve infinite loop.")
        break
      }
    }
  }
}
