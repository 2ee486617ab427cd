/*
 * Fetches a package's available versions as a coroutine body, stores them with a timestamp in the
 * service's versions cache, and returns them.
 */
package com.intellij.javascript.nodejs.npm.registry

import com.intellij.javascript.nodejs.npm.AvailablePackageVersions
import kotlinx.coroutines.CoroutineScope

internal class PublicNpmRegistryServiceImplGetOrCreateVersionsFetchJobClosure1x1(private val packageName: String,
                                                                                 private val service: PublicNpmRegistryServiceImpl)
  : suspend (CoroutineScope) -> AvailablePackageVersions {

  override suspend fun invoke(scope: CoroutineScope): AvailablePackageVersions {
    try {
      val versions = PublicNpmRegistryServiceImpl.fetchPackageVersions(packageName)
      service.myVersionsCache.put(packageName, PublicNpmRegistryServiceImpl.TimestampedVersions(versions))
      return versions
    } finally {
      // This runs whether the fetch succeeds or throws, so the name's entry in myRunningFutures is
      // always cleared; on failure nothing is cached.
      service.myRunningFutures.remove(packageName)
    }
  }
}
