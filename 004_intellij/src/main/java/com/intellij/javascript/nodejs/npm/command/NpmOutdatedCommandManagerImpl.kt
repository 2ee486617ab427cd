/*
 * Finds outdated npm dependencies for a package.json file and caches the result per file. The
 * public execute resolves the project's Node.js interpreter and package manager, then the private
 * execute collects the names of dependencies and devDependencies and either returns a cached
 * result or runs a lookup. doExecute picks a runner for Yarn-like, Bun or npm package managers and
 * runs it on the IO dispatcher. A CachedResult stays valid while it is under ten minutes old and
 * the external-change count, interpreter, package manager and name list all match the current
 * ones.
 */
package com.intellij.javascript.nodejs.npm.command

import com.intellij.execution.ExecutionException
import com.intellij.ide.SaveAndSyncHandler
import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.PackageJsonDependency
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.npm.NpmManager
import com.intellij.javascript.nodejs.npm.NpmUtil
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.containers.CollectionFactory
import kotlin.time.Duration.Companion.minutes
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NpmOutdatedCommandManagerImpl(private val project: Project) : NpmOutdatedCommandManager {
  /**
   * Concurrent soft map keyed by the package.json file, so cached results may be dropped under
   * memory pressure and then simply recomputed.
   */
  private val cache: MutableMap<VirtualFile, CachedResult> = CollectionFactory.createConcurrentSoftMap()

  @Throws(ExecutionException::class)
  override suspend fun execute(packageJson: VirtualFile): List<NpmDependencyOutdatedInfo> {
    // Both lookups throw instead of returning null when no interpreter or package manager is
    // configured.
    val interpreter = NodeJsInterpreterManager.getInstance(project).interpreterOrThrow
    val npmPkg = NpmManager.getInstance(project).getPackageOrThrow(interpreter)
    return execute(packageJson, interpreter, npmPkg)
  }

  private suspend fun execute(packageJson: VirtualFile,
                              interpreter: NodeJsInterpreter,
                              npmPkg: NodePackage): List<NpmDependencyOutdatedInfo> {
    // Only dependencies and devDependencies are checked; any other dependency types in
    // package.json are left out.
    val packageNames = PackageJsonData.getOrCreate(packageJson)
      .allDependencyEntries.values
      .filter { it.dependencyType == PackageJsonDependency.dependencies || it.dependencyType == PackageJsonDependency.devDependencies }
      .map { it.name }
    // With nothing to check, no tool runs and no cache entry is written.
    if (packageNames.isEmpty()) {
      return emptyList()
    }

    val cachedResult = cache[packageJson]
    // The count is read before the tool runs, so an external change that happens during the run
    // makes the stored entry stale on the next call.
    val externalModCount = SaveAndSyncHandler.getInstance().externalChangesTracker.modificationCount
    if (cachedResult != null && cachedResult.isUpToDate(externalModCount, interpreter, npmPkg, packageNames)) {
      return cachedResult.result
    }
    // If the runner throws, the exception propagates and the old cache entry, if any, stays in
    // place.
    val result = doExecute(npmPkg, interpreter, packageJson, packageNames)
    val newResult = CachedResult(result, externalModCount, interpreter, npmPkg, packageNames)
    cache[packageJson] = newResult
    return newResult.result
  }

  private suspend fun doExecute(npmPkg: NodePackage,
                                interpreter: NodeJsInterpreter,
                                packageJson: VirtualFile,
                                packageNames: List<String>): List<NpmDependencyOutdatedInfo> {
    return withContext(Dispatchers.IO) {
      // Yarn-like managers are tested first, then Bun, and npm is the fallback.
      val runner = if (NpmUtil.isYarnAlikePackage(npmPkg)) YarnOutdatedCommandRunner()
      else if (NpmUtil.isBunPackage(npmPkg)) BunOutdatedCommandRunner()
      else NpmOutdatedCommandRunner()
      runner.findOutdated(project, interpreter, npmPkg, packageJson, packageNames)
    }
  }

  private class CachedResult(
    val result: List<NpmDependencyOutdatedInfo>,
    private val externalModCount: Long,
    private val interpreter: NodeJsInterpreter,
    private val npmPkg: NodePackage,
    private val packageNames: List<String>,
  ) {
    private val timestamp: TimeMark = TimeSource.Monotonic.markNow()

    fun isUpToDate(externalChangesCount: Long,
                   interpreter: NodeJsInterpreter,
                   npmPkg: NodePackage,
                   packageNames: List<String>
    ): Boolean {
      // The name list is compared as an ordered list, so the same names in a different order count
      // as a change.
      return timestamp.elapsedNow() < 10.minutes
             && externalModCount == externalChangesCount
             && this.interpreter == interpreter
             && this.npmPkg == npmPkg
             && this.packageNames == packageNames
    }
  }
}
