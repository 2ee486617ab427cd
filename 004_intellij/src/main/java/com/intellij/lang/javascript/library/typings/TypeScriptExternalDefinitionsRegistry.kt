package com.intellij.lang.javascript.library.typings

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.npm.AvailablePackageVersions
import com.intellij.javascript.nodejs.npm.registry.NpmRegistryService
import com.intellij.lang.javascript.config.graph.JSImportGraph
import com.intellij.lang.javascript.modules.NpmPackageInstallerService
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.text.SemVer
import it.unimi.dsi.fastutil.ints.IntOpenHashSet
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.io.path.isRegularFile
import kotlin.time.TimeSource

/**
 * Installs TypeScript definition packages (such as @types/node) with npm into a folder of their own
 * per name and version, once at a time for each package.
 */
@Service(Service.Level.APP)
class TypeScriptExternalDefinitionsRegistry {
  /**
   * One install per name and version. Entries stay after they finish, so a success is reused.
   */
  private val installations = ConcurrentHashMap<TypeScriptPackageName, CompletableFuture<Path?>>()

  fun areExternalDefinitionsInstalling(packageName: String): Boolean {
    // Matches by name alone, so an unfinished install of any version counts.
    return installations.any { (typingsPackage, future) -> typingsPackage.name == packageName && !future.isDone }
  }

  /** Whether [typingsPackage] is installed in its folder. */
  fun ensureExternalDefinitionsInstalled(typingsPackage: TypeScriptPackageName): Boolean =
    getExactModuleTypingsPath(typingsPackage) != null

  /** Completes with the installation folder, or with null when the install failed. */
  fun installPackage(typingsPackage: TypeScriptPackageName, project: Project, indicator: ProgressIndicator): CompletableFuture<Path?> {
    // A failed install is tried again on the next request; a running or finished one is shared.
    installations.computeIfPresent(typingsPackage) { _, future -> if (future.isDone && future.getNow(null) == null) null else future }
    // Returning null above removes a failed entry, so this starts a fresh install.
    return installations.computeIfAbsent(typingsPackage) { doInstallPackage(it, project) }
  }

  private fun doInstallPackage(typingsPackage: TypeScriptPackageName, project: Project): CompletableFuture<Path?> {
    val future = CompletableFuture<Path?>()
    // One folder per name and version, "latest" when there is none: storage/@types/node/18.0.0.
    val installationDir = getInstallationDirPath(DefaultTypingsStorage, typingsPackage)
    val interpreter = NodeJsInterpreterManager.getInstance(project).interpreter
    if (interpreter == null) {
      LOG.warn("No Node.js interpreter to install $typingsPackage")
      // Completing with null marks the install as failed, so the next request tries again.
      future.complete(null)
    }
    else if (!DefaultTypingsStorage.createDirectory(installationDir, typingsPackage)) {
      future.complete(null)
    }
    else {
      val listener = TypeScriptExternalDefinitionsRegistryDoInstallPackageListenerClosure(typingsPackage, future, Path.of(installationDir),
                                                                                           TimeSource.Monotonic.markNow())
      NpmPackageInstallerService.getInstance().installPackage(project, interpreter, typingsPackage.name, typingsPackage.version?.parsedVersion,
                                                               Path.of(installationDir), listener, "--ignore-scripts")
    }
    return future
  }

  /**
   * The version of the typings package of [sourcePackage] to install, as the npm registry lists it: the latest one of the
   * source package's major and minor version, else of its major version; the latest one when the source has no version.
   * Null when the registry has none of them.
   */
  fun findMatchedTypingsVersion(project: Project, sourcePackage: TypeScriptPackageName): SemVer? {
    val typingsName = TypeScriptDefinitionsUtils.getTypingsPackageName(sourcePackage.name)
    val versions = try {
      // Waits at most VERSIONS_TIMEOUT_SECONDS. A timeout or failure gives null.
      NpmRegistryService.getInstance(project).getCachedOrFetchPackageVersionsFuture(typingsName, null).get(VERSIONS_TIMEOUT_SECONDS, TimeUnit.SECONDS)
    }
    catch (e: Exception) {
      LOG.info("Cannot get the versions of $typingsName", e)
      return null
    }
    // A source with no version takes the registry's latest dist-tag.
    val version = sourcePackage.version ?: return versions.findMatchedVersion(AvailablePackageVersions.LATEST_DIST_TAG)
    // Source 4.17.21 tries "~4.17.0" (any 4.17.x), then "^4.0.0" (any 4.x).
    return versions.findMatchedVersion("~${version.major}.${version.minor}.0") ?: versions.findMatchedVersion("^${version.major}.0.0")
  }

  companion object {
    private const val VERSIONS_TIMEOUT_SECONDS = 30L

    @JvmField
    val LOG: Logger = Logger.getInstance(TypeScriptExternalDefinitionsRegistry::class.java)

    @JvmStatic
    fun getInstance(): TypeScriptExternalDefinitionsRegistry = service()

    /** Whether typings packages are installed for the projects' packages (registry key typescript.external.type.definitions). */
    @JvmStatic
    fun isEnabled(): Boolean = Registry.`is`("typescript.external.type.definitions")

    private fun getInstallationDirPath(storage: TypingsStorage, typingsPackage: TypeScriptPackageName): String {
      return Path.of(storage.globalAutoDownloadTypesDirectoryPathOnHost, typingsPackage.name,
                     typingsPackage.version?.parsedVersion ?: "latest").toString()
    }

    /**
     * For a file of an installed typings package, the ids of the files of that installation (its folder under the
     * typings storage, up to its node_modules); null for any other file.
     */
    @JvmStatic
    fun getTypingsScope(file: VirtualFile): TypeScriptConfigService.IntPredicate? {
      if (!file.isInLocalFileSystem) return null
      val root = Path.of(DefaultTypingsStorage.globalAutoDownloadTypesDirectoryPathOnHost)
      val path = file.toNioPath()
      // The storage root itself belongs to no installation.
      if (!path.startsWith(root) || path == root) return null
      val relative = root.relativize(path)
      // The first node_modules segment ends the installation folder. In
      // @types/node/18.0.0/node_modules/..., it is at index 3, giving @types/node/18.0.0.
      val nodeModules = (0 until relative.nameCount).firstOrNull { relative.getName(it).toString() == "node_modules" } ?: return null
      // A node_modules segment right under the root means the path is not inside an installation
      // folder.
      if (nodeModules == 0) return null
      val ids = IntOpenHashSet()
      // Walks the whole installation on every call. Only files the virtual file system finds get
      // ids, and use closes the stream.
      Files.walk(root.resolve(relative.subpath(0, nodeModules))).use { paths ->
        paths.forEach { LocalFileSystem.getInstance().findFileByPath(it.toString())?.let { installed -> ids.add(JSImportGraph.getFileId(installed)) } }
      }
      // The ids are collected at call time, so later changes to the folder are not reflected.
      return TypeScriptConfigService.IntPredicate { ids.contains(it) }
    }

    /** The folder of the installed package, if it was installed. */
    @JvmStatic
    fun getExactModuleTypingsPath(typingsPackage: TypeScriptPackageName): String? {
      val packageDir = Path.of(getInstallationDirPath(DefaultTypingsStorage, typingsPackage)).resolve("node_modules").resolve(typingsPackage.name)
      // A package counts as installed only when its package.json is a regular file under
      // node_modules.
      return if (packageDir.resolve("package.json").isRegularFile()) packageDir.toString() else null
    }
  }
}
