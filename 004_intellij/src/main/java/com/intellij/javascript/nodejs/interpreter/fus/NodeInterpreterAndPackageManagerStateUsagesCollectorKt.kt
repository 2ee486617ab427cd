/*
 * Holds the helpers shared by both Node.js usage collectors: the list of known package managers,
 * name and type classification, and conversion from SemVer to Version. It also provides bounded
 * blocking version lookups and the comparison against a Node version file. Interpreter versions
 * wait up to 500 in blockingGet, and package-manager versions wait 1000 milliseconds on a future.
 * In unit-test mode both lookups return fixed versions. JvmName fixes the name of the JVM class
 * that holds these top-level declarations.
 */
@file:JvmName("NodeInterpreterAndPackageManagerStateUsagesCollectorKt")

package com.intellij.javascript.nodejs.interpreter.fus

import com.intellij.javascript.nodejs.interpreter.NodeInterpreterUtil
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.download.NodeDownloadUtil
import com.intellij.javascript.nodejs.interpreter.download.NodeJsDownloadableInterpreter
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterManager
import com.intellij.javascript.nodejs.npm.NpmNodePackage
import com.intellij.javascript.nodejs.npm.NpmUtil
import com.intellij.javascript.nodejs.npm.WorkingDirectoryDependentNpmPackageVersionManager
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Version
import com.intellij.util.text.SemVer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * These are the allowed values of the name field in both collectors; guessPackageManagerName
 * returns only one of these or null.
 */
val PACKAGE_MANAGERS: List<String> = listOf("npm", "yarn", "pnpm", "bun")

/**
 * For a constant ref, the name is guessed from the package path; otherwise the reference name is
 * returned as it stands. The `!!` operators throw if the constant package or the reference name is
 * null.
 */
fun getPackageManagerName(packageManagerRef: NodePackageRef): String? {
  return when {
    packageManagerRef.isConstant -> guessPackageManagerName(packageManagerRef.constantPackage!!)
    else -> packageManagerRef.referenceName!!
  }
}

/**
 * Bridges either the callback or the promise into a CompletableFuture and waits one second. A
 * timeout or any other exception gives null, and a promise that never succeeds also ends in that
 * timeout.
 */
internal fun getPackageManagerVersion(interpreter: NodeJsInterpreter?, packageManagerPkg: NodePackage?, project: Project): SemVer? {
  if (packageManagerPkg == null) return null
  // In unit-test mode, returns a fixed 1.0.0 without querying the package.
  if (ApplicationManager.getApplication().isUnitTestMode) return SemVer("1.0.0", 1, 0, 0)
  val versionFuture = CompletableFuture<SemVer>()
  // An npm package with a known interpreter is versioned through the working-directory-dependent
  // manager; every other package uses its own version promise.
  if (packageManagerPkg is NpmNodePackage && interpreter != null) {
    WorkingDirectoryDependentNpmPackageVersionManager.getInstance(project).fetchVersion(interpreter, packageManagerPkg) {
      versionFuture.complete(it)
    }
  }
  else packageManagerPkg.getVersionPromise(project).onSuccess { versionFuture.complete(it) }
  return try {
    versionFuture.get(1000, TimeUnit.MILLISECONDS)
  }
  catch (e: Exception) {
    null
  }
}

/**
 * The checks run in order, and the plain "npm" substring test comes last because a path such as
 * ".../pnpm/..." also contains "npm" and would otherwise be classified as npm.
 */
private fun guessPackageManagerName(pkg: NodePackage): String? {
  return when {
    NpmUtil.isYarnAlikePackage(pkg) -> "yarn"
    NpmUtil.isPnpmPackage(pkg) -> "pnpm"
    NpmUtil.isBunPackage(pkg) -> "bun"
    pkg.systemIndependentPath.contains("npm", ignoreCase = true) -> "npm"
    else -> null
  }
}

/**
 * A null interpreter, or an IllegalStateException from reading its target environment, gives
 * "unresolved". A target environment gives that environment's id. A downloadable interpreter gives
 * the DOWNLOADED id. Any other non-local interpreter gives "other", and local interpreters are
 * classified by path.
 */
fun NodeJsInterpreter?.getTypeId(): String {
  if (this == null) return "unresolved"
  val targetEnvironmentType = try {
    targetEnvironmentType
  }
  catch (e: IllegalStateException) {
    return "unresolved"
  }
  if (targetEnvironmentType != null) return targetEnvironmentType.id
  if (this is NodeJsDownloadableInterpreter) return LocalInterpreterType.DOWNLOADED.id()
  val localInterpreter = this as? NodeJsLocalInterpreter ?: return "other"
  val interpreterPath = localInterpreter.interpreterSystemIndependentPath
  val localType = when {
    NodeDownloadUtil.isDownloaded(localInterpreter) -> LocalInterpreterType.DOWNLOADED
    // Path checks use the system-independent form, so forward slashes match on every OS; for
    // example, ".../.nvm/versions/node/v20.11.1/bin/node" gives NVM.
    interpreterPath.contains("/.nvm/") -> LocalInterpreterType.NVM
    interpreterPath.contains("/.volta/") -> LocalInterpreterType.VOLTA
    interpreterPath.contains("/.asdf/") -> LocalInterpreterType.ASDF
    interpreterPath.startsWith("/usr/bin/") || interpreterPath.startsWith("/usr/local/bin/") -> LocalInterpreterType.SYSTEM
    else -> LocalInterpreterType.OTHER
  }
  return localType.id()
}

/**
 * In unit-test mode, returns a fixed 21.0.0. Without permission to fetch silently, it returns null
 * before fetching. Otherwise it waits on the cached or fetched version and maps any exception,
 * including a timeout, to null.
 */
fun NodeJsInterpreter.getVersionSync(project: Project): SemVer? {
  if (ApplicationManager.getApplication().isUnitTestMode) return SemVer("21.0.0", 21, 0, 0)
  val hasPermissions = NodeInterpreterUtil.checkPermissionsToFetchNodeVersionSilently(project)
  if (!hasPermissions) return null
  return try {
    return provideCachedVersionOrFetch().blockingGet(500)
  }
  catch (e: Exception) {
    null
  }
}

/**
 * For example, SemVer 20.11.1 becomes Version(20, 11, 1).
 */
fun SemVer?.toVersion(): Version? {
  return this?.let { Version(it.major, it.minor, it.patch) }
}

/**
 * Resolves the version file's interpreter and fetches its version. With a project version of
 * 20.11.1 and a file interpreter also at 20.11.1, matched is true. If the file's interpreter does
 * not resolve, both flags are false.
 */
internal fun getNvmrcStatus(nvmrcFileInfo: NodeJsLocalInterpreterManager.NodeVersionFileInfo,
                            interpreterVersion: SemVer?, project: Project): NvmrcStatus {
  val nvmrcInterpreter = NodeJsLocalInterpreterManager.resolveNvmRcInterpreter(nvmrcFileInfo.fileContent, 0)
  val nvmrcInterpreterVersion = nvmrcInterpreter?.getVersionSync(project)
  val matched = interpreterVersion != null && interpreterVersion == nvmrcInterpreterVersion
  return NvmrcStatus(matched, nvmrcInterpreter != null)
}
