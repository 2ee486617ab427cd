// Stand-in for the host platform: what the workspace model's entities add to the file index (registered as workspaceModel.fileIndexContributor); the stand-in host keeps no file index, so nothing asks.
package com.intellij.workspaceModel.core.fileIndex

import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

interface WorkspaceFileIndexContributor<E : WorkspaceEntity> {
  val entityClass: Class<E>

  fun registerFileSets(entity: E, registrar: WorkspaceFileSetRegistrar, storage: EntityStorage)
}

/** Takes the file sets and excluded roots that an entity adds. */
interface WorkspaceFileSetRegistrar {
  fun registerFileSet(root: VirtualFileUrl, kind: WorkspaceFileKind, entity: WorkspaceEntity, customData: Any?)

  fun registerExcludedRoot(excludedRoot: VirtualFileUrl, entity: WorkspaceEntity)
}

enum class WorkspaceFileKind { CONTENT, TEST_CONTENT, EXTERNAL, EXTERNAL_SOURCE, CUSTOM }
