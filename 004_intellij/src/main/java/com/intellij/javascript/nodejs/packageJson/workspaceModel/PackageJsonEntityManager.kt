/*
 * Keeps the project's workspace model in step with package.json files and with per-directory
 * exclusion overrides. A message-bus listener subscribed in init turns CREATED and DELETED events
 * into add and remove batches. Those batches, and the exclusion changes, all go through
 * updateWorkspaceModel, which records each pending update in a shared list and applies it later in
 * the service's coroutine scope. Entities are keyed by the URL of the directory that holds
 * package.json and are found through the storage's URL index. Exclusion lookups read the current
 * snapshot, so they do not see updates that are still queued.
 */
package com.intellij.javascript.nodejs.packageJson.workspaceModel

import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager.PackageJsonChangesListener
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager.PackageJsonEventType
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.workspace.toVirtualFileUrl
import com.intellij.platform.backend.workspace.workspaceModel
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

@Service(Service.Level.PROJECT)
internal class PackageJsonEntityManager(private val project: Project, @JvmField val coroutineScope: CoroutineScope) {
  /**
   * Holds updates that were launched but whose action has not yet run. It is read only for debug
   * logging. The list is copy-on-write because entries are added on the caller's thread and
   * removed inside the update lambda.
   */
  private val updates: MutableList<WorkspaceModelUpdate> = CopyOnWriteArrayList()
  /**
   * Update ids start at 1 and grow per call.
   */
  private val nextUpdateId = AtomicInteger()

  // Keeps package.json entities in sync with created and deleted package.json files
  private val listener = PackageJsonChangesListener { events ->
    val addedPackageJsonFiles = events.filter { it.type == PackageJsonEventType.CREATED }.map { it.file }
    val removedPackageJsonFiles = events.filter { it.type == PackageJsonEventType.DELETED }.map { it.file }
    // Additions are scheduled before removals as separate updates. A list with no files of its
    // kind schedules nothing.
    addEntities(addedPackageJsonFiles)
    removeEntity(removedPackageJsonFiles)
  }

  init {
    // The connection is bound to coroutineScope, so the subscription lives as long as that scope.
    project.messageBus.connect(coroutineScope).subscribe(PackageJsonFileManager.CHANGES_TOPIC, listener)
  }

  /**
   * Returns at once. The action runs later inside workspaceModel.update on the mutable storage,
   * and the entry leaves updates only after the action returns.
   */
  internal fun updateWorkspaceModel(description: String, action: (MutableEntityStorage) -> Unit) {
    val update = WorkspaceModelUpdate(nextUpdateId.incrementAndGet(), description)
    updates.add(update)

    if (LOG.isDebugEnabled) {
      LOG.debug("Starting workspace model update: '$update', total updates running (${updates.size}): $updates")
    }
    coroutineScope.launch {
      val workspaceModel = project.workspaceModel
      workspaceModel.update(description) { mutableStorage ->
        action(mutableStorage)

        updates.remove(update)
        if (LOG.isDebugEnabled) {
          LOG.debug("Finished workspace model update: '$update', total updates running: ${updates.size}")
        }
      }
    }
  }

  /**
   * Creates an entity only for a directory that has none yet. A repeated CREATED event for an
   * already tracked directory therefore adds nothing, and a file without a parent is skipped.
   */
  private fun addEntities(packageJsonFiles: List<VirtualFile>) {
    if (packageJsonFiles.isEmpty()) {
      return
    }
    updateWorkspaceModel(description("Add", packageJsonFiles)) { storage ->
      val entitiesToAdd = packageJsonFiles.mapNotNull { packageJson ->
        findEntities(storage, packageJson)?.let { (packageJsonParentDirUrl, existingEntities) ->
          if (existingEntities.isEmpty()) createPackageJsonEntity(packageJsonParentDirUrl) else null
        }
      }
      if (entitiesToAdd.isNotEmpty()) {
        // New entities are built in a separate storage and merged in a single applyChangesFrom.
        storage.applyChangesFrom(createStorageFrom(entitiesToAdd))
        logAction("Added", entitiesToAdd.map { it.packageJsonParentDirUrl }, storage)
      }
    }
  }

  /**
   * Counts every entity whose source is MyEntitySource. One URL is logged singly, several as a
   * list, and none logs nothing.
   */
  private fun logAction(actionName: String, entities: List<VirtualFileUrl>, storage: EntityStorage) {
    if (LOG.isDebugEnabled) {
      val totalEntities = storage.entitiesBySource { it == PackageJsonEntity.MyEntitySource }.toList()

      if (entities.size == 1) {
        LOG.debug("$actionName entity: ${entities.first()}/package.json, total entities: ${totalEntities.size}")
      }
      else if (entities.isNotEmpty()) {
        LOG.debug("$actionName entities: ${entities.map { "$it/package.json" }}, total entities: ${totalEntities.size}")
      }
    }
  }

  /**
   * Removes every entity matching each file's directory. A file with no matching entity is logged
   * at info level and skipped.
   */
  private fun removeEntity(packageJsonFiles: List<VirtualFile>) {
    if (packageJsonFiles.isEmpty()) {
      return
    }
    updateWorkspaceModel(description("Remove", packageJsonFiles)) { storage ->
      val entitiesToRemove: List<PackageJsonEntity> = packageJsonFiles.mapNotNull { packageJson ->
        findEntities(storage, packageJson)?.second?.takeIf { existingEntities ->
          if (existingEntities.isEmpty()) {
            LOG.info("Removing ${packageJson.path}, but no such entity found")
          }
          existingEntities.isNotEmpty()
        }
      }.flatten()

      if (entitiesToRemove.isNotEmpty()) {
        entitiesToRemove.forEach { entity -> storage.removeEntity(entity) }
        logAction("Remove", entitiesToRemove.map { it.packageJsonParentDirUrl }, storage)
      }
    }
  }

  /**
   * Paths are made relative to the parent of the guessed project directory, so they include the
   * project directory name. For project dir /p/app, file /p/app/web/package.json gives "Add
   * app/web/package.json". The absolute path is used when no relative path is found, and several
   * paths render as "[a, b]".
   */
  private fun description(action: String, packageJsonFiles: List<VirtualFile>): String {
    val rootParent = ProjectUtil.guessProjectDir(project)?.parent
    val paths = packageJsonFiles.map { packageJson ->
      rootParent?.let { parent -> VfsUtilCore.findRelativePath(parent, packageJson, '/') } ?: packageJson.path
    }
    return if (paths.size == 1) {
      "$action ${paths.first()}"
    }
    else {
      "$action $paths"
    }
  }

  /**
   * The index can return other entity types, so results are narrowed to PackageJsonEntity with an
   * exactly equal directory URL. The result is null only when the file has no parent.
   */
  private fun findEntities(storage: MutableEntityStorage, packageJson: VirtualFile): Pair<VirtualFileUrl, List<PackageJsonEntity>>? {
    val parent = packageJson.parent
    if (parent == null) {
      LOG.error("package.json without parent: $packageJson")
      return null
    }
    val packageJsonParentDirUrl = parent.toVirtualFileUrl(project.workspaceModel.getVirtualFileUrlManager())
    val entities = storage
      .getVirtualFileUrlIndex()
      .findEntitiesByUrl(packageJsonParentDirUrl)
      .filterIsInstance<PackageJsonEntity>()
      .filter { entity -> entity.packageJsonParentDirUrl == packageJsonParentDirUrl }
      .toList()

    return packageJsonParentDirUrl to entities
  }

  /**
   * Only undoes an earlier cancelExclusion. If the name is in the parent entity's unexcluded set,
   * the entity is replaced by one without that name and true is returned before the update runs.
   * Otherwise nothing changes and false is returned.
   */
  fun exclude(fileOrDir: VirtualFile): Boolean {
    val parent = fileOrDir.parent ?: return false
    findEntityByDir(parent)?.let { entity ->
      if (fileOrDir.name in entity.unexcluded) {
        updateWorkspaceModel("Remove unexclude") { storage ->
          storage.addEntity(createPackageJsonEntity(entity.packageJsonParentDirUrl, entity.unexcluded - fileOrDir.name))
          storage.removeEntity(entity)
        }
        return true
      }
    }
    return false
  }

  fun canCancelExclusion(excludedFileOrDir: VirtualFile): Boolean = findEntityToCancelExclusion(excludedFileOrDir) != null

  /**
   * Qualifies only a name from DEFAULT_NAMES_TO_EXCLUDE whose parent directory has an entity that
   * does not already list the name as unexcluded.
   */
  private fun findEntityToCancelExclusion(excludedFileOrDir: VirtualFile): PackageJsonEntity? {
    val fileName = excludedFileOrDir.name
    if (fileName !in PackageJsonExcludeContributor.Helper.DEFAULT_NAMES_TO_EXCLUDE) {
      return null
    }
    val parent = excludedFileOrDir.parent ?: return null
    val entity = findEntityByDir(parent) ?: return null
    return if (fileName !in entity.unexcluded) entity else null
  }

  fun cancelExclusion(excludedFileOrDir: VirtualFile): Boolean {
    val entity = findEntityToCancelExclusion(excludedFileOrDir)
    if (entity != null) {
      // Mirrors exclude: a copy with the name added to unexcluded replaces the old entity.
      updateWorkspaceModel("Add unexclude") { storage ->
        storage.addEntity(createPackageJsonEntity(entity.packageJsonParentDirUrl, entity.unexcluded + excludedFileOrDir.name))
        storage.removeEntity(entity)
      }
    }
    return entity != null
  }

  private fun findEntityByDir(packageJsonParentDir: VirtualFile): PackageJsonEntity? {
    val workspaceModel = project.workspaceModel
    // findByUrl returns null when the manager holds no such URL, which means no entity refers to
    // that directory.
    return workspaceModel.getVirtualFileUrlManager().findByUrl(packageJsonParentDir.url)?.let { packageJsonParentDirUrl ->
      workspaceModel.getCurrentSnapshot()
        .getVirtualFileUrlIndex()
        .findEntitiesByUrl(packageJsonParentDirUrl)
        .filterIsInstance<PackageJsonEntity>()
        .filter { entity -> entity.packageJsonParentDirUrl == packageJsonParentDirUrl }
        .firstOrNull()
    }
  }
}
