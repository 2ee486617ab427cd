// Stand-in for the host platform: the project's workspace model, one storage of entities that changes
// only through updateProjectModel.
package com.intellij.platform.backend.workspace

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager

@Service(Service.Level.PROJECT)
class WorkspaceModel(@Suppress("unused") private val project: Project) {
  private val storage = MutableEntityStorage.create()
  private val virtualFileUrlManager = VirtualFileUrlManager()

  fun getVirtualFileUrlManager(): VirtualFileUrlManager = virtualFileUrlManager

  @Synchronized
  fun updateProjectModel(description: String, updater: (MutableEntityStorage) -> Unit) {
    updater(storage)
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): WorkspaceModel = project.getService(WorkspaceModel::class.java)
  }
}

fun VirtualFile.toVirtualFileUrl(virtualFileUrlManager: VirtualFileUrlManager): VirtualFileUrl =
  virtualFileUrlManager.getOrCreateFromUrl(url)
