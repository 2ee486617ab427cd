// Stand-in for the host platform: where a project folder keeps its settings: its .idea folder.
package com.intellij.configurationStore

import com.intellij.openapi.vfs.VirtualFile

class ProjectStorePathManager {
  /** The settings folder of the project folder [projectDir]; null when it has none. */
  fun getStoreDirectory(projectDir: VirtualFile): VirtualFile? = projectDir.findChild(".idea")?.takeIf { it.isDirectory }

  companion object {
    private val INSTANCE = ProjectStorePathManager()

    fun getInstance(): ProjectStorePathManager = INSTANCE
  }
}
