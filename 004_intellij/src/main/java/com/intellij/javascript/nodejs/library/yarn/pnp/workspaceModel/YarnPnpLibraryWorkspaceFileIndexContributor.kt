/*
 * Feeds each YarnPnpWorkspaceLibraryEntity into the workspace file index. Every URL in roots
 * becomes an EXTERNAL_SOURCE file set owned by the entity, and every URL in excludedRoots is
 * registered as excluded for the same entity. An entity with empty lists registers nothing.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel

import com.intellij.openapi.roots.SkipAddingToWatchedRoots
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileIndexContributor
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileKind
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileSetRegistrar

/**
 * Marks library subdirectories with the `EXTERNAL_SOURCE` type as well as irrelevant directories in them as `excluded`.
 */
internal class YarnPnpLibraryWorkspaceFileIndexContributor : WorkspaceFileIndexContributor<YarnPnpWorkspaceLibraryEntity>,
                                                             SkipAddingToWatchedRoots {
  override val entityClass: Class<YarnPnpWorkspaceLibraryEntity>
    get() = YarnPnpWorkspaceLibraryEntity::class.java

  override fun registerFileSets(entity: YarnPnpWorkspaceLibraryEntity,
                                registrar: WorkspaceFileSetRegistrar,
                                storage: EntityStorage) {
    for (root in entity.roots) {
      // Null is passed as the file set data, so no custom data is attached to these sets.
      registrar.registerFileSet(root, WorkspaceFileKind.EXTERNAL_SOURCE, entity, null)
    }
    for (excludedRoot in entity.excludedRoots) {
      registrar.registerExcludedRoot(excludedRoot, entity)
    }
  }
}
