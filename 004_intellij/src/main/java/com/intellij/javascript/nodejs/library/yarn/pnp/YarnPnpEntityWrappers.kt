package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpFileEntity
import com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpFileEntityBuilder
import com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpWorkspaceLibraryEntity
import com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpWorkspaceLibraryEntityBuilder
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

/**
 * A file entity compared by its values, so a stored entity equals a freshly built one for the same
 * folder.
 */
internal data class FileEntityWrapper(private val pnpJsFileDirUrl: VirtualFileUrl, private val entitySource: EntitySource) {
  /**
   * The stored entity and a builder read the same fields, so the generated equals compares them
   * value by value.
   */
  constructor(entity: YarnPnpFileEntity) : this(entity.pnpJsFileDirUrl, entity.entitySource)
  constructor(builder: YarnPnpFileEntityBuilder) : this(builder.pnpJsFileDirUrl, builder.entitySource)
}

/**
 * A workspace library entity compared by its values: the PnP file, the workspace, the roots and the
 * excluded roots.
 */
internal data class LibraryEntityWrapper(
  private val pnpJsFileUrl: VirtualFileUrl,
  private val workspaceLocation: String,
  private val roots: List<VirtualFileUrl>,
  private val excludedRoots: List<VirtualFileUrl>,
  private val entitySource: EntitySource,
) {
  /**
   * Roots and excluded roots compare as lists, so the same roots in another order are unequal.
   */
  constructor(entity: YarnPnpWorkspaceLibraryEntity) :
    this(entity.pnpJsFileUrl, entity.workspaceLocation, entity.roots, entity.excludedRoots, entity.entitySource)
  constructor(builder: YarnPnpWorkspaceLibraryEntityBuilder) :
    this(builder.pnpJsFileUrl, builder.workspaceLocation, builder.roots, builder.excludedRoots, builder.entitySource)
}
