/*
 * Declares a workspace-model entity that stores the directory URL of a Yarn PnP file, with its own
 * entity source.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

interface YarnPnpFileEntity : WorkspaceEntity {

  val pnpJsFileDirUrl: VirtualFileUrl

  object MyEntitySource : EntitySource
}
