/*
 * Mutable builder for YarnPnpFileEntity; YarnPnpFileEntityType.invoke sets both the directory URL
 * and the entity source before any init block runs.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.GeneratedCodeApiVersion
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

@GeneratedCodeApiVersion(3)
interface YarnPnpFileEntityBuilder : WorkspaceEntity.Builder<YarnPnpFileEntity> {
  override var entitySource: EntitySource
  var pnpJsFileDirUrl: VirtualFileUrl
}
