/*
 * Stored entity for one Yarn workspace library: its pnp.js file, workspace location, and the roots
 * to index or exclude.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

/**
 * Represents the internal library corresponding to a Yarn workspace.
 */
interface YarnPnpWorkspaceLibraryEntity : WorkspaceEntity {
  val pnpJsFileUrl: VirtualFileUrl

  /**
   * Key the node provider uses to find the matching library or workspace in the PnP file.
   */
  val workspaceLocation: String

  val roots: List<VirtualFileUrl>
  val excludedRoots: List<VirtualFileUrl>

  object MyEntitySource : EntitySource
}
