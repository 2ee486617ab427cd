/*
 * Decides which package.json files the update notifier looks at, which of them are essential, and
 * which count as npm ones.
 */
package com.intellij.javascript.nodejs.packageJson.notification

import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.annotations.ApiStatus

interface PackageJsonNotifierConfiguration {
  @ApiStatus.OverrideOnly
  suspend fun detectPackageJsonFiles(): List<VirtualFile>

  fun isEssential(packageJson: VirtualFile): Boolean

  fun isNpmPackageJson(packageJson: VirtualFile): Boolean = true
}
