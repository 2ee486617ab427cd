/*
 * Runs inside init's coroutine once the configured files are known. The configured list goes to
 * PackageJsonBuildFileManager, and those files are scheduled for checking together with the
 * package.json files open in editors. Creation tracking starts last.
 */
package com.intellij.javascript.nodejs.packageJson.notification

import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.lang.javascript.buildTools.npm.PackageJsonBuildFileManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.containers.ContainerUtil
import kotlinx.coroutines.CoroutineScope

// Registers the configured package.json files and schedules processing of them together with the open ones
internal class PackageJsonUpdateNotifierInitClosure2(
  private val jsonBuildFileManager: PackageJsonBuildFileManager,
  private val packageJsonFiles: List<VirtualFile>,
  private val packageJsonFileManager: PackageJsonFileManager,
  private val notifier: PackageJsonUpdateNotifier,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    jsonBuildFileManager.setPackageJsonFilesFromConfiguration(packageJsonFiles)
    val openPackageJsonFiles = packageJsonFileManager.getFileEditorTracker().getOpenPackageJsonFiles()
    // A file that is both configured and open appears once in the batch.
    val filesToProcess = ContainerUtil.union(packageJsonFiles, openPackageJsonFiles)
    // A 300 ms wait gathers these startup files into a single processing batch.
    notifier.scheduleProcessing(filesToProcess, 300)
    // This is called after scheduling, so files that exist now are handled above, and only files
    // created later come through the listener.
    notifier.trackOpenedFiles(packageJsonFileManager)
  }
}
