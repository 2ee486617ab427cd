/*
 * Returns the first URL of the remote named origin in the Git repository that holds a directory,
 * or null if there is no such repository or remote.
 */
package com.intellij.lang.javascript.git4idea

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import git4idea.repo.GitRepositoryManager

private class PackageJsonGitServiceImpl : PackageJsonGitService {
  override fun getDirOriginUrl(project: Project, dir: VirtualFile): String? {
    val repository = GitRepositoryManager.getInstance(project).getRepositoryForFile(dir) ?: return null
    return repository.remotes.find { it.name == "origin" }?.firstUrl
  }
}
