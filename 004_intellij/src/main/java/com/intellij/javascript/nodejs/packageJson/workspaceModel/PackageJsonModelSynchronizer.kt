/*
 * Keeps the workspace model's package.json entities matched to the valid package.json files listed
 * when the synchronizer is constructed. sync turns each file into an entity builder keyed by its
 * parent directory URL. It then compares those URLs with the same-source entities in the current
 * snapshot. Only when the count or the set of URLs differs does it replace every entity of that
 * source in one model update; otherwise it just logs at debug level.
 */
package com.intellij.javascript.nodejs.packageJson.workspaceModel

import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.backend.workspace.toVirtualFileUrl
import com.intellij.platform.backend.workspace.workspaceModel
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

internal class PackageJsonModelSynchronizer(private val project: Project) {
  private val workspaceModel = project.workspaceModel
  private val virtualFileUrlManager = workspaceModel.getVirtualFileUrlManager()
  /**
   * The file list is read once at construction, so later sync calls on this instance see the same
   * files.
   */
  private val packageJsonFiles: List<VirtualFile> = PackageJsonFileManager.getInstance(project).getValidPackageJsonFiles().toList()

  fun sync() {
    // Files without a parent yield null and are dropped, so this list may be shorter than
    // packageJsonFiles.
    val actualEntities = packageJsonFiles.mapNotNull { createPackageJsonEntity(it) }
    if (areEntitiesOutdated(actualEntities)) {
      updateEntities(actualEntities)
    }
    else if (LOG.isDebugEnabled) {
      LOG.debug("Entities are up-to-date (${actualEntities.size}): " + actualEntities.map { it.packageJsonParentDirUrl })
    }
  }

  private fun createPackageJsonEntity(packageJson: VirtualFile): PackageJsonEntityBuilder? {
    return packageJson.parent?.let { createPackageJsonEntity(it.toVirtualFileUrl(virtualFileUrlManager)) } ?: run {
      LOG.error("package.json file without parent: $packageJson")
      null
    }
  }

  private fun areEntitiesOutdated(actualEntities: List<PackageJsonEntityBuilder>): Boolean {
    val workspaceModelEntities = getWorkspaceModelEntities(workspaceModel)
    // Different counts decide the result without building sets; for example, 3 stored entities
    // against 2 actual ones counts as outdated.
    return if (workspaceModelEntities.size != actualEntities.size) {
      true
    }
    else {
      val wrappedWorkspaceModelEntities = workspaceModelEntities.map { PackageJsonEntityWrapper(it.packageJsonParentDirUrl) }.toHashSet()
      val wrappedActualEntities = actualEntities.map { PackageJsonEntityWrapper(it.packageJsonParentDirUrl) }.toHashSet()
      // Set equality ignores order, so stored [a, b] and actual [b, a] count as up to date.
      wrappedWorkspaceModelEntities != wrappedActualEntities
    }
  }

  private fun getWorkspaceModelEntities(workspaceModel: WorkspaceModel): List<PackageJsonEntity> {
    return getEntities(workspaceModel, PackageJsonEntity::class.java, PackageJsonEntity.MyEntitySource)
  }

  private fun <T : WorkspaceEntity> getEntities(
    workspaceModel: WorkspaceModel,
    entityClass: Class<T>,
    entitySource: EntitySource,
  ): List<T> {
    return workspaceModel.currentSnapshot
      .entitiesBySource { it == entitySource }
      .filterIsInstance(entityClass)
      .toList()
  }

  private fun updateEntities(actualEntities: List<PackageJsonEntityBuilder>) {
    val actualEntitiesStorage = createStorageFrom(actualEntities)
    // The URL list is built only for debug logging; otherwise the description carries just the
    // count.
    project.service<PackageJsonEntityManager>().updateWorkspaceModel(if (LOG.isDebugEnabled) {
      "Syncing outdated entities, actual entities (${actualEntities.size}): " + actualEntities.map { it.packageJsonParentDirUrl }
    }
                                                                     else {
                                                                       "Syncing outdated entities, actual entities: " + actualEntities.size
                                                                     }) {
      // Only entities with MyEntitySource are swapped for those in the new storage; entities of
      // other sources stay untouched.
      it.replaceBySource({ it == PackageJsonEntity.MyEntitySource }, actualEntitiesStorage)
    }
  }

  // Entities are compared only by their parent directory URL
  private data class PackageJsonEntityWrapper(
    val packageJsonParentDirUrl: VirtualFileUrl,
  )
}
