package com.intellij.javascript.nodejs.packageJson.notification

import com.intellij.lang.javascript.library.JSLibraryUtil
import com.intellij.lang.javascript.modules.NodeModuleUtil
import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationGroupManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.module.ModuleType
import com.intellij.openapi.module.ModuleTypeWithWebFeatures
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.vfs.VirtualFile

internal val LOG: Logger = logger<PackageJsonUpdateNotifier>()

private const val DISMISSED = "dismissed"

private const val MERGING_DELAY_MILLIS = 1000L

private const val NOTIFICATION_GROUP_ID = "Dependencies from package.json"

private const val LOG_ONLY_NOTIFICATION_GROUP_ID = "Dismiss notifications about package.json"

internal fun getLogOnlyNotificationGroup(): NotificationGroup = getNotificationGroup(LOG_ONLY_NOTIFICATION_GROUP_ID)

internal fun getNotificationGroup(notificationGroupId: String): NotificationGroup {
  val group = NotificationGroupManager.getInstance().getNotificationGroup(notificationGroupId)
  if (group != null) {
    return group
  }
  // A missing group means the notification group is not registered, so this fails loudly instead
  // of returning null.
  throw AssertionError("Cannot find notificationGroup '" + notificationGroupId + "'")
}

internal fun isNodeJsPackageJson(packageJson: VirtualFile, fileIndex: ProjectFileIndex): Boolean {
  val module = fileIndex.getModuleForFile(packageJson, true)
  // Files outside any module, or in a disposed one, are never treated as Node.js package.json
  // files.
  if (module == null || module.isDisposed()) {
    return false
  }
  val moduleType = ModuleType.get(module)
  // Modules that declare web features support but report none are excluded.
  if (moduleType is ModuleTypeWithWebFeatures && !moduleType.hasWebFeatures(module)) {
    return false
  }
  else {
    val baseDir = JSLibraryUtil.getBaseDirectoryForFile(module.getProject(), packageJson, true)
    // Files under a node_modules directory below the base directory are installed dependencies,
    // not project manifests, so they are rejected.
    return baseDir != null && !NodeModuleUtil.hasNodeModulesDirInPath(packageJson, baseDir)
  }
}
