/*
 * Defines the API for searching the npm registry and for fetching a package's available versions
 * or its package.json. Each operation has two forms: a callback or coroutine form, and a future
 * form. SearchQuery subclasses supply three things: the paged request URL, the largest batch size
 * and the parsing of a response body. The companion object builds the query types and resolves the
 * service for a project. If the project-level lookup throws IllegalStateException for the default
 * project, it falls back to an application-level wrapper.
 */
package com.intellij.javascript.nodejs.npm.registry

import com.google.gson.JsonObject
import com.intellij.javascript.nodejs.npm.AvailablePackageVersions
import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.flow.Flow
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.function.Consumer
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

abstract class NpmRegistryService {
  /**
   * Pushes each package that passes the filter to the consumer, up to limit, and may throw I/O or
   * cancellation exceptions.
   */
  @Throws(IOException::class, CancellationException::class)
  abstract fun findPackages(searchQuery: SearchQuery,
                            limit: Int,
                            contextFileOrDir: VirtualFile?,
                            filter: Condition<NodePackageBasicInfo>,
                            consumer: Consumer<NodePackageBasicInfo>)

  /**
   * Does the same search as the callback form but emits the matches as a Flow.
   */
  abstract fun findPackages(searchQuery: SearchQuery,
                            limit: Int,
                            contextFileOrDir: VirtualFile?,
                            filter: Condition<NodePackageBasicInfo>): Flow<NodePackageBasicInfo>

  abstract suspend fun getCachedOrFetchPackageVersions(packageName: String, contextFileOrDir: VirtualFile?): AvailablePackageVersions?
  abstract fun getCachedOrFetchPackageVersionsFuture(packageName: String, contextFileOrDir: VirtualFile?): CompletableFuture<AvailablePackageVersions>

  abstract suspend fun fetchPackageJson(packageName: String, versionOrRange: String, contextFileOrDir: VirtualFile?): JsonObject?
  abstract fun fetchPackageJsonFuture(packageName: String, versionOrRange: String, contextFileOrDir: VirtualFile?): CompletableFuture<JsonObject?>


  abstract class SearchQuery protected constructor(@JvmField val query: String) {
    abstract fun getQueryUrl(from: Int, limit: Int): String

    abstract fun getMaxQueryBatchSize(): Int

    @Throws(IOException::class)
    abstract fun parseContent(content: String): List<NodePackageBasicInfo>
  }

  companion object {
    @JvmStatic
    fun fullTextSearch(text: String): SearchQuery {
      return FullTextSearchQuery(text)
    }

    @JvmStatic
    fun namePrefixSearch(prefix: String): SearchQuery {
      // Uses the npms.io query when NpmsIoService creates one, and otherwise falls back to the
      // npmjs.com search query.
      return NpmsIoService.createSearchQuery(prefix, true) ?: NpmjsComSearchService.createSearchQuery(prefix)
    }

    @JvmStatic
    fun getInstance(project: Project): NpmRegistryService {
      try {
        return project.service<NpmRegistryService>()
      }
      catch (e: IllegalStateException) {
        // Only the default project gets the wrapper fallback, and for any other project the
        // original exception is rethrown.
        if (project.isDefault) {
          val wrapperForDefaultProject = service<DefaultProjectNpmRegistryServiceWrapper>()
          return wrapperForDefaultProject.getRegistryService(project)
        }
        else {
          throw e
        }
      }
    }
  }
}
