/*
 * Holds one snapshot of a JavaScript project's layout: which workspace and build tool marker files
 * are present, counts of roots, package.json and tsconfig files, and whether the opened directory
 * sits inside a larger repository or workspace.
 */
package com.intellij.javascript.nodejs.monorepo

import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.VisibleForTesting

@ApiStatus.Internal
@VisibleForTesting
data class JSProjectConfigurationFusInfo(
  val hasRootPackageJson: Boolean,
  val rootsCount: Int,
  val monorepoType: JSMonorepoType,
  val hasLernaJson: Boolean,
  val hasNxJson: Boolean,
  val hasTurboJson: Boolean,
  val hasRushJson: Boolean,
  val totalPackageJsonFiles: Int,
  val packagesCount: Int,
  val tsconfigJsonCount: Int,
  val isFirstScanningDone: Boolean,
  val isGitRootAbove: Boolean,
  val isPackageJsonAbove: Boolean,
  val isSubPackageOpened: Boolean,
)
