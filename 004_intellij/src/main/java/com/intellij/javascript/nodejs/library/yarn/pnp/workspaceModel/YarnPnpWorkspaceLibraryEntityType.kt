/*
 * Describes the Yarn PnP workspace library entity to the workspace model and creates its builder
 * with every required field set, leaving the optional block to adjust it.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.EntityType
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

/**
 * Entity type that ties YarnPnpWorkspaceLibraryEntity to its builder.
 */
object YarnPnpWorkspaceLibraryEntityType : EntityType<YarnPnpWorkspaceLibraryEntity, YarnPnpWorkspaceLibraryEntityBuilder>() {
  override val entityClass: Class<YarnPnpWorkspaceLibraryEntity>
    get() = YarnPnpWorkspaceLibraryEntity::class.java

  fun invoke(pnpJsFileUrl: VirtualFileUrl,
             workspaceLocation: String,
             roots: List<VirtualFileUrl>,
             excludedRoots: List<VirtualFileUrl>,
             entitySource: EntitySource,
             init: (YarnPnpWorkspaceLibraryEntityBuilder.() -> Unit)? = null): YarnPnpWorkspaceLibraryEntityBuilder {
    val builder = builder()
    builder.pnpJsFileUrl = pnpJsFileUrl
    builder.workspaceLocation = workspaceLocation
    // toMutableList copies both lists, so later changes to the caller's lists don't reach the
    // builder.
    builder.roots = roots.toMutableList()
    builder.excludedRoots = excludedRoots.toMutableList()
    builder.entitySource = entitySource
    // Runs after the fields are set, so the block can read or overwrite any of them.
    init?.invoke(builder)
    return builder
  }
}
