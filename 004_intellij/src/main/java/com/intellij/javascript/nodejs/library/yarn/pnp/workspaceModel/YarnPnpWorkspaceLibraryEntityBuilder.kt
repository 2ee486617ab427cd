/*
 * Mutable builder for YarnPnpWorkspaceLibraryEntity; roots and excluded roots are mutable lists
 * here, while the entity exposes read-only lists.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.GeneratedCodeApiVersion
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

@GeneratedCodeApiVersion(3)
interface YarnPnpWorkspaceLibraryEntityBuilder : WorkspaceEntity.Builder<YarnPnpWorkspaceLibraryEntity> {
  override var entitySource: EntitySource
  var pnpJsFileUrl: VirtualFileUrl
  var workspaceLocation: String
  var roots: MutableList<VirtualFileUrl>
  var excludedRoots: MutableList<VirtualFileUrl>
}
