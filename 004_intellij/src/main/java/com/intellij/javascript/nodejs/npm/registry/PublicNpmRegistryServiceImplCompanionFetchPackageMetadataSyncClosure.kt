/*
 * Wraps a package metadata fetch, with the abbreviated flag, as a suspending function of a
 * coroutine scope so it can run as a coroutine body; the scope is unused.
 */
package com.intellij.javascript.nodejs.npm.registry

import kotlinx.coroutines.CoroutineScope

internal class PublicNpmRegistryServiceImplCompanionFetchPackageMetadataSyncClosure(private val packageName: String,
                                                                                    private val abbreviated: Boolean)
  : suspend (CoroutineScope) -> String {

  override suspend fun invoke(scope: CoroutineScope): String {
    return PublicNpmRegistryServiceImpl.fetchPackageMetadata(packageName, abbreviated)
  }
}
