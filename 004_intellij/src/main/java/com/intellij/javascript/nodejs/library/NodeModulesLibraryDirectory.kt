/*
 * Deprecated wrapper around a node_modules directory and its library name. It keeps no library of
 * its own; each access looks up the matching directory in the new manager and delegates to it.
 */
package com.intellij.javascript.nodejs.library

import com.intellij.openapi.roots.SyntheticLibrary
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.annotations.ApiStatus
import kotlin.ReplaceWith

/**
 * Do not use this class anymore. Use [com.intellij.javascript.nodejs.library.node_modules.NodeModulesLibraryDirectory] instead.
 */
@ApiStatus.ScheduledForRemoval
@Deprecated("Use com.intellij.javascript.nodejs.library.node_modules.NodeModulesLibraryDirectory instead",
            ReplaceWith("com.intellij.javascript.nodejs.library.node_modules.NodeModulesLibraryDirectory"))
class NodeModulesLibraryDirectory(
  private val directoryManager: NodeModulesDirectoryManager,
  val nodeModulesDir: VirtualFile,
  val libraryName: String
) {
  private fun getNewDirectory(): com.intellij.javascript.nodejs.library.node_modules.NodeModulesLibraryDirectory {
    // Matches on nodeModulesDir alone and takes the first hit. If the new manager no longer lists
    // that directory, error throws IllegalStateException instead of returning a stale library.
    return directoryManager.nodeModulesDirectoryManager.nodeModulesDirectories.firstOrNull { it.nodeModulesDir == nodeModulesDir }
           ?: error("Please do not use deprecated API. Use com.intellij.javascript.nodejs.library.node_modules.NodeModulesLibraryDirectory instead")
  }

  /**
   * Recomputed on every read, so repeated reads each repeat the lookup.
   */
  val library: SyntheticLibrary
    get() = getNewDirectory().library

  fun invalidateRoots() {
    getNewDirectory().invalidateRoots()
  }
}
