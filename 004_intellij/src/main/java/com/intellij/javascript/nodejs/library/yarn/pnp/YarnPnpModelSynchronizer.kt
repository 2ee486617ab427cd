/*
 * Rebuilds Yarn PnP file entities and workspace library entities from the manager's pnp files and
 * writes them into the workspace model only when they differ from what is stored. sync builds a
 * synthetic library for each workspace listed in each pnp file, turns the files and libraries into
 * entity builders, then checks each group against the stored entities of its own entity source. A
 * group counts as outdated when the sizes differ or, with equal sizes, when the sets of wrapped
 * entities differ, so order is ignored. If either group is outdated, both groups are replaced in
 * one write action on the EDT.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.javascript.nodejs.library.yarn.pnp.model.YarnPnpSyntheticLibraryBuilder
import com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpFileEntity
import com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpFileEntityBuilder
import com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpWorkspaceLibraryEntity
import com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpWorkspaceLibraryEntityBuilder
import com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.createStorageFrom
import com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.toEntity
import com.intellij.openapi.application.edtWriteAction
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.workspace.WorkspaceModel

internal class YarnPnpModelSynchronizer(private val project: Project) {
  private val workspaceModel = WorkspaceModel.getInstance(project)
  private val yarnPnpManager = YarnPnpManager.getInstance(project)
  /**
   * Taken once at construction; sync walks it twice, once for libraries and once for file
   * entities.
   */
  private val pnpFiles = yarnPnpManager.pnpFiles
  private val virtualFileUrlManager = workspaceModel.virtualFileUrlManager

  suspend fun sync() {
    // A pnp file with no workspace list adds nothing, and workspaces whose builder returns null
    // are dropped, so three workspaces with one that cannot be built give two libraries.
    val libraries = pnpFiles
      .flatMap { pnpFile ->
        pnpFile.workspaceList?.workspaces.orEmpty()
          .mapNotNull { YarnPnpSyntheticLibraryBuilder(project, it).build() }
      }

    val actualFileEntities = pnpFiles.map {
      it.toEntity(virtualFileUrlManager)
    }
    val actualLibraryEntities = libraries.map {
      it.toEntity(virtualFileUrlManager)
    }

    // Both checks run before the early return so the update description can report the status of
    // each group.
    val fileEntitiesOutdated = areFileEntitiesOutdated(actualEntities = actualFileEntities)
    val libraryEntitiesOutdated = areLibraryEntitiesOutdated(actualLibraryEntities = actualLibraryEntities)
    // With no pnp files and nothing stored, both sizes are 0 and the empty sets are equal, so
    // nothing is written.
    if (!fileEntitiesOutdated && !libraryEntitiesOutdated) return

    updateEntities(
      actualFileEntities = actualFileEntities,
      fileEntitiesOutdated = fileEntitiesOutdated,
      actualLibraryEntities = actualLibraryEntities,
      libraryEntitiesOutdated = libraryEntitiesOutdated,
    )
  }

  private fun areFileEntitiesOutdated(actualEntities: List<YarnPnpFileEntityBuilder>): Boolean {
    val workspaceModelEntities = getWorkspaceModelFileEntities(workspaceModel)
    if (workspaceModelEntities.size != actualEntities.size) {
      return true
    }
    // Stored entities and builders are different types, so both are wrapped in FileEntityWrapper
    // and compared as hash sets.
    val wrappedWorkspaceModelEntities = workspaceModelEntities.mapTo(HashSet(), ::FileEntityWrapper)
    val wrappedActualEntities = actualEntities.mapTo(HashSet(), ::FileEntityWrapper)
    return wrappedWorkspaceModelEntities != wrappedActualEntities
  }

  private fun areLibraryEntitiesOutdated(actualLibraryEntities: List<YarnPnpWorkspaceLibraryEntityBuilder>): Boolean {
    val workspaceModelEntities = getWorkspaceModelLibraryEntities(workspaceModel)
    if (workspaceModelEntities.size != actualLibraryEntities.size) {
      return true
    }
    val wrappedWorkspaceModelEntities = workspaceModelEntities.mapTo(HashSet(), ::LibraryEntityWrapper)
    val wrappedActualEntities = actualLibraryEntities.mapTo(HashSet(), ::LibraryEntityWrapper)
    return wrappedWorkspaceModelEntities != wrappedActualEntities
  }

  private fun getWorkspaceModelLibraryEntities(workspaceModel: WorkspaceModel): List<YarnPnpWorkspaceLibraryEntity> =
    workspaceModel.getEntities(YarnPnpWorkspaceLibraryEntity::class.java, YarnPnpWorkspaceLibraryEntity.MyEntitySource)

  private fun getWorkspaceModelFileEntities(workspaceModel: WorkspaceModel): List<YarnPnpFileEntity> =
    workspaceModel.getEntities(YarnPnpFileEntity::class.java, YarnPnpFileEntity.MyEntitySource)

  private suspend fun updateEntities(
    actualFileEntities: List<YarnPnpFileEntityBuilder>,
    fileEntitiesOutdated: Boolean,
    actualLibraryEntities: List<YarnPnpWorkspaceLibraryEntityBuilder>,
    libraryEntitiesOutdated: Boolean,
  ) {
    // The new storages are built before the write action, leaving only the replace calls on the
    // EDT.
    val fileEntitiesStorage = createStorageFrom(actualFileEntities)
    val libraryEntitiesStorage = createStorageFrom(actualLibraryEntities)

    edtWriteAction {
      workspaceModel.updateProjectModel(
        "Yarn PnP (" +
          "file entities: ${status(fileEntitiesOutdated)}, " +
          "library entities: ${status(libraryEntitiesOutdated)}" +
          ")"
      ) { storage ->
        storage.replaceBySource({ it === YarnPnpFileEntity.MyEntitySource }, fileEntitiesStorage)
        storage.replaceBySource({ it === YarnPnpWorkspaceLibraryEntity.MyEntitySource }, libraryEntitiesStorage)
      }
    }
  }

  private fun status(outdated: Boolean) = if (outdated) "outdated" else "up-to-date"
}
