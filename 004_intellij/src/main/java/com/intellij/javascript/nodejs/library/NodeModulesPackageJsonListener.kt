/*
 * Old listener contract for changes to a package's package.json and to node_modules folders; its
 * companion converts the newer listener's change type into this enum.
 */
package com.intellij.javascript.nodejs.library

import com.intellij.openapi.vfs.VirtualFile
import kotlin.ReplaceWith

/**
 * Do not use this interface anymore. Use [com.intellij.javascript.nodejs.library.node_modules.NodeModulesPackageJsonListener] instead.
 */
@Deprecated("Use com.intellij.javascript.nodejs.library.node_modules.NodeModulesPackageJsonListener instead",
            ReplaceWith("com.intellij.javascript.nodejs.library.node_modules.NodeModulesPackageJsonListener"))
interface NodeModulesPackageJsonListener {
  fun onPackageJsonChanged(packageName: String, packageJson: VirtualFile, changeType: ChangeType)

  fun onNodeModulesDirectoryChanged(nodeModules: VirtualFile, changeType: ChangeType)

  enum class ChangeType { ADDED }

  companion object {
    /**
     * Converts by constant name: ADDED is the only constant here, so any other name from the newer
     * enum makes valueOf throw IllegalArgumentException.
     */
    @JvmStatic
    fun toOldChangeType(changeType: com.intellij.javascript.nodejs.library.node_modules.NodeModulesPackageJsonListener.ChangeType): ChangeType =
      ChangeType.valueOf(changeType.name)
  }
}
