/*
 * Answers package searches and version lookups against the public npm registry, fetching over HTTP
 * on the IO dispatcher. A version lookup first checks myVersionsCache, whose entries count for ten
 * minutes, and otherwise shares the one Deferred that myRunningFutures holds for the package name,
 * so the suspend and future forms await the same fetch. A search runs as a channel flow, and the
 * blocking findPackages collects that flow completely before handing the items to its consumer.
 * The companion holds the raw fetchers: metadata by package name, in full or abbreviated form, and
 * search pages by query URL.
 */
package com.intellij.javascript.nodejs.npm.registry

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.javascript.nodejs.npm.AvailablePackageVersions
import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Condition
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.future.asCompletableFuture
import kotlinx.coroutines.future.future
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.function.Consumer
import kotlin.time.Duration.Companion.minutes
import kotlin.time.TimeSource

/**
 * The public npm registry (registry.npmjs.org) and its search: package versions are kept for a
 * while, and one fetch at a time runs for each package.
 */
class PublicNpmRegistryServiceImpl(private val coroutineScope: CoroutineScope) : NpmRegistryService() {
  /**
   * Package name to the versions last stored for it; the lookups here skip entries older than ten
   * minutes without removing them.
   */
  internal val myVersionsCache: MutableMap<String, TimestampedVersions> = ConcurrentHashMap()
  /**
   * Package name to the fetch under way for it; computeIfAbsent on this concurrent map gives every
   * caller for a name the same Deferred while one is mapped.
   */
  internal val myRunningFutures: MutableMap<String, Deferred<AvailablePackageVersions>> = ConcurrentHashMap()

  override fun findPackages(searchQuery: SearchQuery,
                            limit: Int,
                            contextFileOrDir: VirtualFile?,
                            filter: Condition<NodePackageBasicInfo>,
                            consumer: Consumer<NodePackageBasicInfo>) {
    val result = mutableListOf<NodePackageBasicInfo>()
    // runBlocking holds the calling thread until the whole flow is collected, so the consumer is
    // called only after the search has ended.
    runBlocking { findPackages(searchQuery, limit, contextFileOrDir, filter).collect(PublicNpmRegistryServiceImplFindPackagesClosure1x1(result)) }
    result.forEach(consumer)
  }

  override fun findPackages(searchQuery: SearchQuery,
                            limit: Int,
                            contextFileOrDir: VirtualFile?,
                            filter: Condition<NodePackageBasicInfo>): Flow<NodePackageBasicInfo> =
    channelFlow { PublicNpmRegistryServiceImplFindPackagesClosure3(limit, searchQuery, filter).invoke(this) }

  override suspend fun getCachedOrFetchPackageVersions(packageName: String, contextFileOrDir: VirtualFile?): AvailablePackageVersions {
    // A fresh cache entry returns at once without suspending; a stale or missing one falls through
    // to the shared fetch.
    myVersionsCache[packageName]?.takeIf { it.isFresh() }?.let { return it.versions }
    return getOrCreateVersionsFetchJob(packageName).await()
  }

  override fun getCachedOrFetchPackageVersionsFuture(packageName: String, contextFileOrDir: VirtualFile?): CompletableFuture<AvailablePackageVersions> {
    // Same freshness check as the suspend form, so a fresh entry yields an already completed
    // future.
    myVersionsCache[packageName]?.takeIf { it.isFresh() }?.let { return CompletableFuture.completedFuture(it.versions) }
    return getOrCreateVersionsFetchJob(packageName).asCompletableFuture()
  }

  /**
   * The async job starts only when no job is mapped for the name, so two requests arriving
   * together start one fetch; it runs in the service's scope on Dispatchers.IO.
   */
  private fun getOrCreateVersionsFetchJob(packageName: String): Deferred<AvailablePackageVersions> =
    myRunningFutures.computeIfAbsent(packageName) {
      coroutineScope.async(Dispatchers.IO, block = PublicNpmRegistryServiceImplGetOrCreateVersionsFetchJobClosure1x1(packageName, this))
    }

  /** The package.json of the version that [versionOrRange] names (a version, a range or a dist-tag). */
  override suspend fun fetchPackageJson(packageName: String, versionOrRange: String, contextFileOrDir: VirtualFile?): JsonObject? {
    // Full metadata, with abbreviated false, is fetched so that the versions object read below is
    // present; the versions parsed from it decide which one versionOrRange matches.
    val metadata = JsonParser.parseString(fetchPackageMetadata(packageName, false)).asJsonObject
    val version = AvailablePackageVersions.parseFromPackageMetadata(metadata).findMatchedVersion(versionOrRange) ?: return null
    // The matched version's raw text is the key into the versions object; null when that object or
    // that key is absent.
    return metadata.getAsJsonObject("versions")?.getAsJsonObject(version.rawVersion)
  }

  /**
   * Runs the suspend form in the service's scope on the IO dispatcher and exposes its result as a
   * future.
   */
  override fun fetchPackageJsonFuture(packageName: String, versionOrRange: String, contextFileOrDir: VirtualFile?): CompletableFuture<JsonObject?> =
    coroutineScope.future(Dispatchers.IO) { fetchPackageJson(packageName, versionOrRange, contextFileOrDir) }

  class TimestampedVersions(val versions: AvailablePackageVersions) {
    /**
     * A monotonic mark, so changes to the wall clock don't affect freshness.
     */
    private val timestamp = TimeSource.Monotonic.markNow()

    /**
     * Fresh for less than ten minutes after the entry was created; at exactly ten minutes it
     * counts as stale.
     */
    fun isFresh(): Boolean = timestamp.elapsedNow() < 10.minutes
  }

  companion object {
    @JvmField
    val LOG: Logger = Logger.getInstance(PublicNpmRegistryServiceImpl::class.java)

    private const val REGISTRY_URL = "https://registry.npmjs.org/"

    /** Abbreviated metadata: only what installing needs (versions, dist-tags, dependencies). */
    private const val ABBREVIATED_MIME_TYPE = "application/vnd.npm.install-v1+json"

    /**
     * When getApplication() returns null the comparison with true gives false.
     */
    val IS_UNIT_TEST: Boolean get() = ApplicationManager.getApplication()?.isUnitTestMode == true

    /** In tests: the local file that answers each URL. */
    @JvmStatic
    var ourTestUrlMappings: MutableMap<String, String>? = null

    suspend fun fetchPackageMetadata(packageName: String, abbreviated: Boolean): String =
      fetchUrl(REGISTRY_URL + packageName.replace("/", "%2F"), if (abbreviated) ABBREVIATED_MIME_TYPE else "application/json")

    /**
     * Blocks the calling thread until the fetch finishes, for callers that can't suspend.
     */
    @JvmStatic
    fun fetchPackageMetadataSync(packageName: String, abbreviated: Boolean): String =
      runBlocking(block = PublicNpmRegistryServiceImplCompanionFetchPackageMetadataSyncClosure(packageName, abbreviated))

    /**
     * Parses the version list from the abbreviated form of the metadata.
     */
    suspend fun fetchPackageVersions(packageName: String): AvailablePackageVersions =
      AvailablePackageVersions.parseFromPackageMetadata(JsonParser.parseString(fetchPackageMetadata(packageName, true)).asJsonObject)

    /**
     * skip and limit become the paging values of the query's URL, and the query parses the
     * response body itself.
     */
    suspend fun doFetchPackages(searchQuery: SearchQuery, skip: Int, limit: Int): List<NodePackageBasicInfo> =
      searchQuery.parseContent(fetchUrl(searchQuery.getQueryUrl(skip, limit), "application/json"))

    /**
     * Switches to Dispatchers.IO, so the network read doesn't occupy the caller's dispatcher.
     */
    private suspend fun fetchUrl(url: String, mimeType: String): String =
      withContext(Dispatchers.IO, PublicNpmRegistryServiceImplCompanionFetchUrlClosure2(url, mimeType))
  }
}
