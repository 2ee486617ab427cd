/*
 * Finds an installed language server script through the typings registry, and downloads the server
 * package in a background task when asked. getDownloadedLspServerPath asks the registry for the
 * package folder, ignores it while that package is still installing, and resolves the relative
 * script path from the folder that holds the package. scheduleLspServerDownloading hands the
 * loader to the project's LspDownloadService. scheduleDownloadingTask first asks the loader for an
 * existing path, else installs the package with a two-minute wait, restarts the loader's service
 * when a path results, and calls onDownloadFinished when the task finishes.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.library.typings.TypeScriptExternalDefinitionsRegistry
import com.intellij.lang.javascript.library.typings.TypeScriptPackageName
import com.intellij.lang.javascript.library.typings.TypingsNotReadyException
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.PerformInBackgroundOption
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import org.jetbrains.annotations.ApiStatus
import java.nio.file.Path
import java.nio.file.Paths
import java.util.concurrent.TimeUnit
import kotlin.io.path.isDirectory

internal val log = logger<LspDownloadService>()

/**
 * Checks if there is a downloaded Language Server installed.
 */
@ApiStatus.Experimental
fun getDownloadedLspServerPath(packageName: TypeScriptPackageName, relativeScriptPath: String, project: Project): String? {
  // Blocks the calling thread until the registry lookup completes, while still honouring
  // cancellation.
  val path = runBlockingMaybeCancellable {
    try {
      // A folder whose package is still being installed yields null, so a half-written install is
      // never used.
      TypeScriptExternalDefinitionsRegistry.getExactModuleTypingsPath(packageName)?.takeIf {
        !TypeScriptExternalDefinitionsRegistry.getInstance().areExternalDefinitionsInstalling(packageName.name)
      }
    }
    catch (e: TypingsNotReadyException) {
      log.debug("Package $packageName is not ready: ${e.message}")
      null
    }
  }
  if (path != null && Paths.get(path).isDirectory()) {
    log.debug("Found package: $path")
    // The registry path is the package's own folder, and relativeScriptPath starts with the
    // package's name (a scoped name has two parts), so it is resolved against the folder that holds the package.
    val packagesDir = packageName.name.split('/').fold(Paths.get(path)) { dir, _ -> dir.parent }
    // For example, package "@scope/pkg" at ".../node_modules/@scope/pkg" climbs two levels to
    // ".../node_modules", and "@scope/pkg/bin/server.js" resolves beneath it with separators
    // converted for the current OS.
    return packagesDir.resolve(FileUtil.toSystemDependentName(relativeScriptPath)).toString()
  }
  return null
}

/**
 * Schedules a task that downloads the actual Language Server.
 */
@ApiStatus.Experimental
fun scheduleLspServerDownloading(project: Project, loader: JSServiceLoader) {
  project.service<LspDownloadService>().scheduleDownload(loader)
}

internal fun scheduleDownloadingTask(
  project: Project,
  loader: JSServiceLoader,
  attemptId: Int,
  onDownloadFinished: () -> Unit,
) {
  val serverPackage = loader.packageDescriptor.serverPackage

  // The task can be cancelled by the user and runs in the background.
  object : Task.Backgroundable(
    project,
    JavaScriptBundle.message("npm.downloading_package", serverPackage.name),
    true,
    PerformInBackgroundOption.ALWAYS_BACKGROUND,
  ) {
    override fun run(indicator: ProgressIndicator) {
      indicator.isIndeterminate = true
      indicator.text2 = JavaScriptBundle.message("npm.searching_for_previously_installed_package", serverPackage.name)
      // If the loader already locates the package, no download happens and the service is
      // restarted directly.
      val installedPackage = loader.getAbsolutePath(project)
      indicator.text2 = null
      if (installedPackage != null) {
        log.info("[attempt #$attemptId] Package $serverPackage is ready, skipping download")
        loader.restartService(project)
        return
      }

      val packagePath = downloadPackageSync(project, indicator, serverPackage)
      log.info("[attempt #$attemptId] Package $serverPackage has been downloaded to $packagePath")
      // The service is restarted only when the install produced a path.
      if (packagePath != null) {
        loader.restartService(project)
      }
    }

    /**
     * Runs after run ends, so the caller can release its in-progress state and record the attempt.
     */
    override fun onFinished() {
      onDownloadFinished()
    }
  }.queue()
}

private fun downloadPackageSync(
  project: Project,
  indicator: ProgressIndicator,
  npmPackage: TypeScriptPackageName,
): Path? {
  val definitionsRegistry = TypeScriptExternalDefinitionsRegistry.getInstance()
  val future = definitionsRegistry.installPackage(npmPackage, project, indicator)
  return try {
    // A timeout, cancellation or install failure lands in the catch below, and the null result
    // makes the caller skip the restart.
    future.get(2, TimeUnit.MINUTES)
  }
  catch (e: Exception) {
    val message = JavaScriptBundle.message("npm.failed_to_install_package.title.message", npmPackage.name)
    log.info(message, e)
    null
  }
}
