// Stand-in for the host platform: makes a git repository in a folder; the git plug-in gives it, which is not here unless
// a descriptor registers one.
package com.intellij.openapi

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

interface GitRepositoryInitializer {
  suspend fun initRepository(project: Project, root: VirtualFile)

  companion object {
    private val EP_NAME = ExtensionPointName.create<GitRepositoryInitializer>("com.intellij.gitRepositoryInitializer")

    fun getInstance(): GitRepositoryInitializer? = EP_NAME.extensionList.firstOrNull()
  }
}
