/*
 * Keeps the project workspace model in step with a Yarn Plug'n'Play file. One file entity marks
 * the directory that holds the pnp file, and one library entity per buildable workspace records
 * that workspace's source and excluded roots. A library refresh builds the libraries on a pooled
 * thread and passes them to the callback. It then replaces the old library entities on the UI
 * thread under a write action. Each public entry point first creates a deferred and completes it
 * once the queued write action ends, so tests that register it can wait for the model change.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel

import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpFile
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpManager
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpSyntheticLibrary
import com.intellij.javascript.nodejs.library.yarn.pnp.model.YarnPnpSyntheticLibraryBuilder
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.backend.workspace.toVirtualFileUrl
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import kotlinx.coroutines.CompletableDeferred

/**
 * The deferred is created on the calling thread, so in unit test mode it is registered with the
 * manager before the background work is even queued.
 */
fun updateLibraryEntities(project: Project, pnpFile: YarnPnpFile, librariesCallback: (List<@JvmSuppressWildcards YarnPnpSyntheticLibrary>) -> Unit) {
  val workspaceModelUpdate = startWorkspaceModelUpdate(project)
  runOnPooledThread {
    doUpdateLibraryEntities(project, pnpFile, librariesCallback, workspaceModelUpdate)
  }
}

fun addPnpEntity(project: Project, pnpFile: YarnPnpFile) {
  // Removing any existing file entity for the directory before adding means repeated calls leave
  // exactly one file entity per pnp directory.
  invokeUnderWriteAction(project, startWorkspaceModelUpdate(project)) {
    WorkspaceModel.getInstance(project).updateProjectModel("Add ${YarnPnpWorkspaceLibraryEntity::class.simpleName} for ${pnpFile.pnpFile.path}") {
      val pnpJsFileDirUrl = removePnpEntity(project, it, pnpFile)
      it addEntity createFileEntity(pnpJsFileDirUrl)
    }
  }
}

fun removePnpEntity(project: Project, pnpFile: YarnPnpFile) {
  invokeUnderWriteAction(project, startWorkspaceModelUpdate(project)) {
    WorkspaceModel.getInstance(project).updateProjectModel("Remove ${YarnPnpFileEntity::class.simpleName} for ${pnpFile.pnpFile.path}") {
      removePnpEntity(project, it, pnpFile)
    }
  }
}

private fun runOnPooledThread(action: () -> Unit) {
  ApplicationManager.getApplication().executeOnPooledThread {
    action()
  }
}

/**
 * Shared by add and remove, it returns the directory URL so the add path can reuse it for the new
 * entity; it fails with an error when the pnp file has no parent directory.
 */
private fun removePnpEntity(project: Project, storage: MutableEntityStorage, pnpFile: YarnPnpFile): VirtualFileUrl {
  val virtualFileUrlManager = WorkspaceModel.getInstance(project).getVirtualFileUrlManager()
  val pnpJsFileDirUrl = pnpFile.pnpFile.parent?.toVirtualFileUrl(virtualFileUrlManager)
                        ?: error("no parent for ${pnpFile.pnpFile}")
  // Index hits are narrowed to file entities whose directory URL equals the key, and they are
  // collected into a list before any removal happens.
  storage.getVirtualFileUrlIndex()
    .findEntitiesByUrl(pnpJsFileDirUrl)
    .filterIsInstance<YarnPnpFileEntity>()
    .filter { it.pnpJsFileDirUrl == pnpJsFileDirUrl }
    .toList()
    .forEach { storage.removeEntity(it) }
  return pnpJsFileDirUrl
}

private fun doUpdateLibraryEntities(project: Project,
                                    pnpFile: YarnPnpFile,
                                    librariesCallback: (List<YarnPnpSyntheticLibrary>) -> Unit,
                                    workspaceModelUpdate: CompletableDeferred<Unit>) {
  // A missing workspace list gives an empty library list, and workspaces whose builder returns
  // null are dropped.
  val workspaces = pnpFile.workspaceList?.workspaces.orEmpty()
  val libraries = workspaces
    .mapNotNull { YarnPnpSyntheticLibraryBuilder(project, it).build() }
  // The callback runs on the pooled thread before the workspace model has changed.
  librariesCallback(libraries)
  val workspaceModel = WorkspaceModel.getInstance(project)
  val virtualFileUrlManager = workspaceModel.getVirtualFileUrlManager()
  // New entities are assembled in a detached storage off the UI thread, so only the removal and
  // merge run inside the write action.
  val newEntitiesStorage = createStorageFrom(libraries.map { it.toEntity(virtualFileUrlManager) })
  invokeUnderWriteAction(project, workspaceModelUpdate) {
    workspaceModel.updateProjectModel("Update Yarn PnP entities for ${pnpFile.pnpFile.path}") {
      val pnpJsFileUrl = pnpFile.pnpFile.toVirtualFileUrl(virtualFileUrlManager)
      // Old library entities tied to this exact pnp file URL are removed before the merge, so a
      // refresh replaces the earlier set rather than adding to it.
      it.getVirtualFileUrlIndex()
        .findEntitiesByUrl(pnpJsFileUrl)
        .filterIsInstance<YarnPnpWorkspaceLibraryEntity>()
        .filter { entity -> entity.pnpJsFileUrl == pnpJsFileUrl }
        .toList()
        .forEach { entity -> it.removeEntity(entity) }
      it.applyChangesFrom(newEntitiesStorage)
    }
  }
}

/**
 * The runnable is queued for the UI thread in the non-modal state and is skipped once the project
 * is disposed; the finally block completes the deferred even when the write action throws.
 */
private fun invokeUnderWriteAction(project: Project, workspaceModelUpdate: CompletableDeferred<Unit>, runnable: Runnable) {
  val application = ApplicationManager.getApplication()
  application.invokeLater({
                            try {
                              application.runWriteAction(runnable)
                            }
                            finally {
                              workspaceModelUpdate.complete(Unit)
                            }
                          }, ModalityState.nonModal(), project.disposed)
}

private fun startWorkspaceModelUpdate(project: Project): CompletableDeferred<Unit> {
  val deferred = CompletableDeferred<Unit>()
  // Pending updates are only tracked by the manager in unit test mode
  if (ApplicationManager.getApplication().isUnitTestMode) {
    YarnPnpManager.getInstance(project).registerWorkspaceModelUpdate(deferred)
  }
  return deferred
}

/**
 * The library entity is keyed by the pnp file's own URL, whereas the file entity is keyed by that
 * file's parent directory.
 */
fun YarnPnpSyntheticLibrary.toEntity(virtualFileUrlManager: VirtualFileUrlManager): YarnPnpWorkspaceLibraryEntityBuilder {
  val url = pnpFile.pnpFile.toVirtualFileUrl(virtualFileUrlManager)
  return createYarnPnpWorkspaceLibraryEntity(
    url,
    workspace.location,
    sourceRoots.mapToUrl(virtualFileUrlManager),
    excludedRoots.mapToUrl(virtualFileUrlManager),
    YarnPnpWorkspaceLibraryEntity.MyEntitySource
  )
}

/**
 * Fails with an error when the pnp file has no parent directory.
 */
fun YarnPnpFile.toEntity(virtualFileUrlManager: VirtualFileUrlManager): YarnPnpFileEntityBuilder {
  return pnpFile.parent?.let {
    createFileEntity(it.toVirtualFileUrl(virtualFileUrlManager))
  } ?: error("no parent for $pnpFile")
}

fun createFileEntity(pnpJsFileDirUrl: VirtualFileUrl): YarnPnpFileEntityBuilder = createYarnPnpFileEntity(pnpJsFileDirUrl, YarnPnpFileEntity.MyEntitySource)

fun Iterable<VirtualFile>.mapToUrl(virtualFileUrlManager: VirtualFileUrlManager): List<VirtualFileUrl> =
  map { file -> file.toVirtualFileUrl(virtualFileUrlManager) }

/**
 * Produces a standalone storage that applyChangesFrom can later merge into the project model in
 * one step.
 */
fun createStorageFrom(entities: List<WorkspaceEntity.Builder<out WorkspaceEntity>>): MutableEntityStorage {
  val storage = MutableEntityStorage.create()
  entities.forEach {
    storage.addEntity(it)
  }
  return storage
}
