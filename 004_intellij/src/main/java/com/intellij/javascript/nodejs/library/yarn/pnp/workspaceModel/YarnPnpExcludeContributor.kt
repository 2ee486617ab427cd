/*
 * Excludes Yarn PnP artifacts from the project file index. For each pnp file entity, four names
 * resolved against the entity's directory URL are registered as excluded roots owned by that
 * entity. The class also implements the platform's SkipAddingToWatchedRoots marker.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel

import com.intellij.openapi.roots.SkipAddingToWatchedRoots
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileIndexContributor
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileSetRegistrar

class YarnPnpExcludeContributor : WorkspaceFileIndexContributor<YarnPnpFileEntity>, SkipAddingToWatchedRoots {

  override val entityClass: Class<YarnPnpFileEntity>
    get() = YarnPnpFileEntity::class.java

  override fun registerFileSets(entity: YarnPnpFileEntity, registrar: WorkspaceFileSetRegistrar, storage: EntityStorage) {
    collectExcludeFiles(entity.pnpJsFileDirUrl).forEach {
      registrar.registerExcludedRoot(it, entity)
    }
  }

  /**
   * For a directory URL ending in /app, this gives /app/.pnp.js, /app/.pnp.cjs, /app/.yarn and
   * /app/.pnp.
   */
  private fun collectExcludeFiles(pnpJsFileDirUrl: VirtualFileUrl): List<VirtualFileUrl> = listOf(
    pnpJsFileDirUrl.append(".pnp.js"),
    pnpJsFileDirUrl.append(".pnp.cjs"),
    pnpJsFileDirUrl.append(".yarn"),
    pnpJsFileDirUrl.append(".pnp"),
  )

}
