/*
 * Completes a future with the outcome of installing one typings package: the installation
 * directory on success, null otherwise. operationStarted only logs. operationFinished counts the
 * install as successful only when no error is reported and node_modules/<name>/package.json exists
 * as a regular file under installationDir.
 */
package com.intellij.lang.javascript.library.typings

import com.intellij.openapi.diagnostic.debug
import com.intellij.webcore.packaging.PackageManagementService
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import kotlin.io.path.isRegularFile
import kotlin.time.DurationUnit
import kotlin.time.TimeSource

class TypeScriptExternalDefinitionsRegistryDoInstallPackageListenerClosure internal constructor(
  private val typingsPackage: TypeScriptPackageName,
  private val future: CompletableFuture<Path?>,
  private val installationDir: Path,
  private val startTime: TimeSource.Monotonic.ValueTimeMark,
) : PackageManagementService.Listener {

  override fun operationStarted(packageName: String?) {
    TypeScriptExternalDefinitionsRegistry.LOG.debug { "Install operation started: $packageName" }
  }

  override fun operationFinished(packageName: String?, errorDescription: PackageManagementService.ErrorDescription?) {
    if (errorDescription != null) {
      TypeScriptExternalDefinitionsRegistry.LOG.warn("Install operation failed $typingsPackage: ${errorDescription.message}")
      future.complete(null)
    } else {
      // The name is resolved as a relative path, so a scoped name such as @types/node becomes
      // node_modules/@types/node.
      val packageRootDir = installationDir.resolve("node_modules").resolve(typingsPackage.name)
      if (packageRootDir.resolve("package.json").isRegularFile()) {
        TypeScriptExternalDefinitionsRegistry.LOG.debug {
          "Package ($typingsPackage) has been installed successfully in ${startTime.elapsedNow().toString(DurationUnit.SECONDS, 3)} to $packageRootDir"
        }
        // Completes with the installation directory, not the package root, so the caller gets the
        // directory that holds node_modules.
        future.complete(installationDir)
      } else {
        TypeScriptExternalDefinitionsRegistry.LOG.warn("Package was installed, but not found in FS: $typingsPackage")
        future.complete(null)
      }
    }
  }
}
