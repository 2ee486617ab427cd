/*
 * Routes npm package search, version lookups and package.json fetches either to a custom registry
 * configured for a file or directory, or to the public registry. A null context falls back to the
 * guessed project directory. When the registry key allow.public.npm.registry.access is off, search
 * and version lookups use only the custom service, and package.json fetches return null. Otherwise
 * a custom registry found for the context is used, and the public service handles everything else.
 */
package com.intellij.javascript.nodejs.npm.registry

import com.google.gson.JsonObject
import com.intellij.javascript.nodejs.npm.AvailablePackageVersions
import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.progress.CancellationUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.future.await
import java.util.concurrent.CompletableFuture
import java.util.function.Consumer

class NpmRegistryServiceImpl(
  private val project: Project,
  coroutineScope: CoroutineScope,
) : NpmRegistryService() {

  /**
   * Both delegates are created once per instance and reused for every call; only the public one
   * receives the coroutine scope given to this service.
   */
  private val custom = CustomNpmRegistryService(project)
  private val public = PublicNpmRegistryServiceImpl(coroutineScope)

  override fun findPackages(
    searchQuery: SearchQuery,
    limit: Int,
    contextFileOrDir: VirtualFile?,
    filter: Condition<NodePackageBasicInfo>,
    consumer: Consumer<NodePackageBasicInfo>,
  ) {
    val fileOrDir = contextFileOrDir.orProjectRoot()
    // With public access disabled, the custom service is queried with a null registry and its
    // results are pushed to the consumer. Without any context, nothing is reported at all.
    if (!isPublicNpmRegistryAllowed()) {
      if (fileOrDir != null) {
        LOG.debug { "Completing ${searchQuery.query} from custom npm registry, public npm registry disabled" }
        val packages = custom.findPackages(null, fileOrDir, searchQuery.query, limit, filter)
        packages.forEach {
          consumer.accept(it)
        }
      }
      else {
        LOG.debug { "Completing ${searchQuery.query} from custom npm registry, but no context file specified. Skipped." }
      }

      return
    }

    val registry = if (fileOrDir != null) {
      // The registry must be known before the branch below, so the future's result is obtained
      // synchronously here through CancellationUtil.
      CancellationUtil.getCancellable(custom.findRegistryFuture(fileOrDir, searchQuery.query))
    }
    else {
      null
    }

    // fileOrDir is checked again even though registry can only be non-null when it is; the check
    // lets the compiler smart-cast it.
    if (registry != null && fileOrDir != null) {
      LOG.debug { "Completing ${searchQuery.query} from custom npm registry $registry" }

      val packages = custom.findPackages(registry, fileOrDir, searchQuery.query, limit, filter)
      packages.forEach {
        consumer.accept(it)
      }
    }
    else {
      LOG.debug { "Completing ${searchQuery.query} from public npm registry" }

      // The public service gets the possibly null fileOrDir and the caller's own consumer, so its
      // results go straight to the caller.
      public.findPackages(
        searchQuery,
        limit,
        fileOrDir,
        filter,
        consumer,
      )
    }
  }

  override fun findPackages(
    searchQuery: SearchQuery,
    limit: Int,
    contextFileOrDir: VirtualFile?,
    filter: Condition<NodePackageBasicInfo>,
  ): Flow<NodePackageBasicInfo> {
    val result = mutableListOf<NodePackageBasicInfo>()
    // Runs the consumer-based overload to completion, so every result is collected before the Flow
    // is returned; the Flow only replays that list.
    findPackages(searchQuery, limit, contextFileOrDir, filter) {
      result.add(it)
    }
    return result.asFlow()
  }

  override suspend fun getCachedOrFetchPackageVersions(
    packageName: String,
    contextFileOrDir: VirtualFile?,
  ): AvailablePackageVersions {
    // Suspends until the future chain below completes, and rethrows its failure if it fails.
    return getCachedOrFetchPackageVersionsFuture(packageName, contextFileOrDir).await()
  }

  override fun getCachedOrFetchPackageVersionsFuture(
    packageName: String,
    contextFileOrDir: VirtualFile?,
  ): CompletableFuture<AvailablePackageVersions> {
    val fileOrDir = contextFileOrDir.orProjectRoot()
    if (!isPublicNpmRegistryAllowed()) {
      if (fileOrDir != null) {
        LOG.debug { "getCachedOrFetchPackageVersionsFuture($packageName) from custom npm registry, public npm registry disabled" }

        return custom.getPackageVersions(fileOrDir, packageName)
      }
      else {
        LOG.debug { "getCachedOrFetchPackageVersionsFuture($packageName) from custom npm registry, but no context file specified. Skipped." }

        // Without a context, the result is an already completed empty version set rather than a
        // failed future.
        return CompletableFuture.completedFuture(AvailablePackageVersions.createEmpty())
      }
    }

    // With no context, an already completed null future sends thenCompose straight to the public
    // branch, so both cases share one chain.
    val registryFuture = if (fileOrDir != null) {
      custom.findRegistryFuture(fileOrDir, packageName)
    }
    else {
      CompletableFuture.completedFuture(null)
    }

    // Unlike findPackages, nothing blocks here: the choice between registries happens when the
    // lookup future completes.
    return registryFuture.thenCompose { registry ->
      if (registry != null && fileOrDir != null) {
        LOG.debug { "getCachedOrFetchPackageVersionsFuture($packageName) from custom npm registry $registry" }

        custom.getPackageVersions(fileOrDir, packageName)
      }
      else {
        LOG.debug { "getCachedOrFetchPackageVersionsFuture($packageName) from public npm registry" }

        public.getCachedOrFetchPackageVersionsFuture(packageName, fileOrDir)
      }
    }
  }

  override suspend fun fetchPackageJson(
    packageName: String,
    versionOrRange: String,
    contextFileOrDir: VirtualFile?,
  ): JsonObject? {
    // Only the public registry is consulted for package.json. With public access off, the result
    // is null, whatever custom registry the context has.
    return if (isPublicNpmRegistryAllowed()) {
      public.fetchPackageJson(packageName, versionOrRange, contextFileOrDir)
    } else {
      null
    }
  }

  override fun fetchPackageJsonFuture(
    packageName: String,
    versionOrRange: String,
    contextFileOrDir: VirtualFile?,
  ): CompletableFuture<JsonObject?> {
    return if (isPublicNpmRegistryAllowed()) {
      public.fetchPackageJsonFuture(packageName, versionOrRange, contextFileOrDir)
    } else {
      CompletableFuture.completedFuture(null)
    }
  }

  private fun VirtualFile?.orProjectRoot(): VirtualFile? {
    // guessProjectDir can also give null; callers then skip the custom registry paths.
    return this ?: ProjectUtil.guessProjectDir(project)
  }

  companion object {
    private val LOG = Logger.getInstance(NpmRegistryServiceImpl::class.java)

    private fun isPublicNpmRegistryAllowed(): Boolean {
      // The key is read on every call, so a change takes effect on the next request; true applies
      // when the key is not defined.
      return Registry.`is`("allow.public.npm.registry.access", true)
    }
  }
}
