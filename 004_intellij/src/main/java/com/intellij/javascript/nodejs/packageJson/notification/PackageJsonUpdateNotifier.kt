/*
 * Warns when a project's package.json has dependencies that fail verification. Files arrive
 * through init, which the startup activity calls, and later through creation events. Each path
 * calls scheduleProcessing, which collects files in a concurrent pending set and drains the set
 * after a delay. process then filters each file: invalid, dismissed, non-npm or non-Node files are
 * skipped, and files that pass verification are skipped too. For each file left, it posts a
 * warning whose action stores a per-path dismissed flag in PropertiesComponent.
 */
package com.intellij.javascript.nodejs.packageJson.notification

import com.intellij.ide.util.PropertiesComponent
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.buildTools.npm.PackageJsonBuildFileManager
import com.intellij.lang.javascript.library.JSLibraryUtil
import com.intellij.lang.javascript.modules.NodeModuleUtil
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.module.ModuleType
import com.intellij.openapi.module.ModuleTypeWithWebFeatures
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

internal val LOG: Logger = logger<PackageJsonUpdateNotifier>()

private const val DISMISSED = "dismissed"

/**
 * This delay lets a burst of created files be checked in one batch.
 */
private const val MERGING_DELAY_MILLIS = 1000L

private const val NOTIFICATION_GROUP_ID = "Dependencies from package.json"

private const val LOG_ONLY_NOTIFICATION_GROUP_ID = "Dismiss notifications about package.json"

internal fun getLogOnlyNotificationGroup(): NotificationGroup = getNotificationGroup(LOG_ONLY_NOTIFICATION_GROUP_ID)

/**
 * A group id that is not registered throws an AssertionError, not a null.
 */
internal fun getNotificationGroup(notificationGroupId: String): NotificationGroup {
  val group = NotificationGroupManager.getInstance().getNotificationGroup(notificationGroupId)
  if (group != null) {
    return group
  }
  throw AssertionError("Cannot find notificationGroup '" + notificationGroupId + "'")
}

/**
 * Returns false when the file has no module or the module is disposed, and also when the module
 * type reports that web features are off. Otherwise the file qualifies only when a base directory
 * is found and NodeModuleUtil finds no node_modules directory between it and the file.
 */
internal fun isNodeJsPackageJson(packageJson: VirtualFile, fileIndex: ProjectFileIndex): Boolean {
  val module = fileIndex.getModuleForFile(packageJson, true)
  if (module == null || module.isDisposed()) {
    return false
  }
  val moduleType = ModuleType.get(module)
  if (moduleType is ModuleTypeWithWebFeatures && !moduleType.hasWebFeatures(module)) {
    return false
  }
  else {
    val baseDir = JSLibraryUtil.getBaseDirectoryForFile(module.getProject(), packageJson, true)
    return baseDir != null && !NodeModuleUtil.hasNodeModulesDirInPath(packageJson, baseDir)
  }
}

/**
 * Tells when a project's package.json has dependencies that are not installed or don't match their
 * declared ranges, once per file until the user dismisses it.
 */
@Service(Service.Level.PROJECT)
class PackageJsonUpdateNotifier(private val project: Project, private val coroutineScope: CoroutineScope) {
  private val configuration: PackageJsonNotifierConfiguration = DefaultPackageJsonNotifierConfiguration(project)
  /**
   * Files waiting for a check, shared by all scheduling coroutines; it is concurrent because
   * scheduling can come from the listener thread while a batch drains.
   */
  private val pending: MutableSet<VirtualFile> = ConcurrentHashMap.newKeySet()

  /**
   * Detection suspends, so it runs in the service's coroutine scope rather than blocking project
   * startup.
   */
  internal fun init() {
    coroutineScope.launch {
      val packageJsonFiles = configuration.detectPackageJsonFiles()
      PackageJsonUpdateNotifierInitClosure2(PackageJsonBuildFileManager.getInstance(project), packageJsonFiles,
                                            PackageJsonFileManager.getInstance(project), this@PackageJsonUpdateNotifier).invoke(this)
    }
  }

  /** Checks [files] after [delayMillis]; files scheduled meanwhile are checked in the same batch. */
  fun scheduleProcessing(files: Collection<VirtualFile>, delayMillis: Long) {
    // addAll is false when files is empty or every file is already pending. A coroutine launched
    // earlier will then drain them, so no new one is started.
    if (!pending.addAll(files)) return
    coroutineScope.launch {
      delay(delayMillis)
      // The snapshot is iterated, and each file leaves the set before its check. If the file is
      // scheduled again during the check, addAll succeeds and a new run starts.
      for (file in pending.toList()) {
        pending.remove(file)
        process(file)
      }
    }
  }

  /** Checks each package.json that comes into the project later. */
  fun trackOpenedFiles(packageJsonFileManager: PackageJsonFileManager) {
    // Only CREATED events are scheduled; other event types are ignored. The 1000 ms merge delay
    // groups files created together into one batch.
    project.getMessageBus().connect().subscribe(PackageJsonFileManager.CHANGES_TOPIC, PackageJsonFileManager.PackageJsonChangesListener { events ->
      scheduleProcessing(events.filter { it.type() == PackageJsonFileManager.PackageJsonEventType.CREATED }.map { it.file() }, MERGING_DELAY_MILLIS)
    })
    // Reads the set now, so that only files that come later are told as created.
    packageJsonFileManager.getValidPackageJsonFiles()
  }

  /**
   * Clears the dismissed flag so the next process call for this file can notify again.
   */
  fun enableNotificationForPackageJson(packageJson: VirtualFile) {
    PropertiesComponent.getInstance(project).unsetValue(dismissedKey(packageJson))
  }

  fun enableNotificationForAllPackageJsonFiles() {
    for (packageJson in PackageJsonFileManager.getInstance(project).getValidPackageJsonFiles()) {
      enableNotificationForPackageJson(packageJson)
    }
  }

  /**
   * For example, /p/package.json gives the key "package.json.dismissed:/p/package.json", so the
   * flag is tied to the path and not to the file object.
   */
  private fun dismissedKey(packageJson: VirtualFile): String = "package.json." + DISMISSED + ":" + packageJson.getPath()

  private fun process(packageJson: VirtualFile) {
    // The cheap checks come first. A dismissed or deleted file never reaches the module lookup or
    // the verifier.
    if (!packageJson.isValid() || PropertiesComponent.getInstance(project).isValueSet(dismissedKey(packageJson))) return
    if (!configuration.isNpmPackageJson(packageJson) || !isNodeJsPackageJson(packageJson, ProjectFileIndex.getInstance(project))) return
    // When verify() returns true, no notification is posted.
    if (PackageJsonDependenciesVerifier(project, packageJson).verify()) return
    val notification = getNotificationGroup().createNotification(
      JavaScriptBundle.message("notification.content.dependencies.of.package.json.not.installed", packageJson.getPath()), NotificationType.WARNING)
    // The action sets the dismissed flag so later checks of this path return at the first guard.
    // It then expires this warning and records the change in the log-only group.
    notification.addAction(NotificationAction(JavaScriptBundle.message("notification.action.do.not.show.again.for.package.json")) {
      PropertiesComponent.getInstance(project).setValue(dismissedKey(packageJson), true)
      it.expire()
      getLogOnlyNotificationGroup().createNotification(
        JavaScriptBundle.message("notification.content.notifications.are.disabled.for.package.json", packageJson.getPath()), NotificationType.INFORMATION)
        .notify(project)
    })
    notification.notify(project)
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PackageJsonUpdateNotifier = project.getService(PackageJsonUpdateNotifier::class.java)

    @JvmStatic
    fun getNotificationGroup(): NotificationGroup = getNotificationGroup(NOTIFICATION_GROUP_ID)
  }
}

/** Starts the notifier when a project opens. */
internal class PackageJsonUpdateNotifierStartupActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    PackageJsonUpdateNotifier.getInstance(project).init()
  }
}
