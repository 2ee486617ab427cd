/*
 * Installs the @types/node typings release matching a Node version, and checks whether the typings
 * recorded in a stored library version exist on disk. start runs the blocking install on the
 * application executor, so any failure, rethrown as RuntimeException, completes the returned
 * future exceptionally. Both directory checks resolve the package path the same way, from the
 * recorded typings version through the external definitions registry.
 */
package com.intellij.javascript.nodejs.library.core

import com.intellij.concurrency.SensitiveProgressWrapper
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.library.typings.TypeScriptExternalDefinitionsRegistry
import com.intellij.lang.javascript.library.typings.TypeScriptPackageName
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.concurrency.AppExecutorUtil
import com.intellij.util.text.SemVer
import java.nio.file.InvalidPathException
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.function.Supplier
import kotlin.io.path.isDirectory
import kotlin.jvm.JvmStatic

object NodeTypingsDownloadSession {

  private const val NODE_TYPINGS_PACKAGE: String = "@types/node"

  @JvmStatic
  fun start(
    nodeVersion: SemVer,
    project: Project,
    indicator: ProgressIndicator
  ): CompletableFuture<SemVer> {
    return CompletableFuture.supplyAsync(Supplier {
      downloadSync(nodeVersion, indicator, project)
    }, AppExecutorUtil.getAppExecutorService())
  }

  private fun downloadSync(
    nodeVersion: SemVer,
    indicator: ProgressIndicator,
    project: Project
  ): SemVer {
    // This wrapper, not the caller's indicator, is given to the install and is what gets cancelled
    // on timeout.
    val installProgress = SensitiveProgressWrapper(indicator)
    try {
      val typingsVersion = findTypingsVersion(project, nodeVersion)
      val future = TypeScriptExternalDefinitionsRegistry.getInstance()
        .installPackage(TypeScriptPackageName(NODE_TYPINGS_PACKAGE, typingsVersion), project, installProgress)
      // Blocks the pool thread for at most two minutes; a timeout cancels the install progress and
      // is rethrown like any other failure, naming the package.
      future[2, TimeUnit.MINUTES]
      return typingsVersion
    }
    catch (e: TimeoutException) {
      installProgress.cancel()
      throw RuntimeException(JavaScriptBundle.message("npm.failed_to_install_package.title.message", NODE_TYPINGS_PACKAGE), e)
    }
    catch (e: Exception) {
      throw RuntimeException(JavaScriptBundle.message("npm.failed_to_install_package.title.message", NODE_TYPINGS_PACKAGE), e)
    }
  }

  /**
   * The registry picks the typings release matching nodeVersion; no match becomes an exception
   * that downloadSync rewraps.
   */
  private fun findTypingsVersion(project: Project, nodeVersion: SemVer): SemVer {
    val typingsVersion = TypeScriptExternalDefinitionsRegistry.getInstance()
      .findMatchedTypingsVersion(
        project, TypeScriptPackageName(NODE_TYPINGS_PACKAGE, nodeVersion)
      )
    if (typingsVersion == null) {
      throw RuntimeException("No $NODE_TYPINGS_PACKAGE versions available")
    }
    return typingsVersion
  }

  @JvmStatic
  fun findNodeTypingsPackageDir(version: NodeCoreLibraryConfigurator.NodeLibraryVersion): VirtualFile? {
    // Null when no typings version was recorded, the registry has no path, or the VFS entry is
    // missing, invalid or not a directory.
    val typingsPath = version.getNodeTypingsPackageDirPath() ?: return null
    val typingsVirtualDir = LocalFileSystem.getInstance().findFileByNioFile(typingsPath) ?: return null
    return if (typingsVirtualDir.isDirectory && typingsVirtualDir.isValid) typingsVirtualDir else null
  }

  /**
   * Checks the NIO path directly rather than through the VFS; a missing recorded version or
   * directory means reconfiguration is needed.
   */
  fun isReconfigurationNeeded(version: NodeCoreLibraryConfigurator.NodeLibraryVersion): Boolean {
    val typingsPath = version.getNodeTypingsPackageDirPath()
    if (typingsPath != null && typingsPath.isDirectory()) {
      return false
    }
    return true
  }

  /**
   * @see com.intellij.lang.javascript.library.typings.TypeScriptExternalDefinitionsRegistry.getExactModuleTypingsPath
   */
  @Throws(InvalidPathException::class)
  private fun NodeCoreLibraryConfigurator.NodeLibraryVersion.getNodeTypingsPackageDirPath(): Path? {
    // Path.of can throw InvalidPathException for a malformed registry path, as the annotation
    // declares.
    val typingsVersion = nodeTypingsVersion ?: return null
    val typingsPackage = TypeScriptPackageName(NODE_TYPINGS_PACKAGE, typingsVersion)
    val exactPackagePath = TypeScriptExternalDefinitionsRegistry.getExactModuleTypingsPath(typingsPackage) ?: return null
    return Path.of(exactPackagePath)
  }
}
