package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.javascript.nodejs.library.yarn.pnp.model.YarnPnpInfo
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile

/**
 * One package of a Yarn PnP dependency tree, located by the directory it is required from.
 */
class YarnPnpDependency(
  val name: String,
  val requireableLocation: String,
  val resolvedVirtualRequireableLocation: String?,
  val info: YarnPnpInfo,
  val isWorkspaceRoot: Boolean,
) {
  /** Direct dependencies, set once the whole tree is read. */
  var children: List<YarnPnpDependency> = emptyList()

  /** The resolved virtual location when there is one, else the requireable location. */
  val location: String
    get() = resolvedVirtualRequireableLocation ?: requireableLocation

  /**
   * Null when the location isn't in the local file system.
   */
  fun resolveLocation(): VirtualFile? = LocalFileSystem.getInstance().findFileByPath(location)

  /**
   * No equals or hashCode override, so visited sets of dependencies compare instances.
   */
  override fun toString(): String = "$name ($location)"
}
