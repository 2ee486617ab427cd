/*
 * Supplies the default package.json set for the update notifier and its essential-file test. The
 * files come from the project's PackageJsonFileManager, which is fetched asynchronously, and a
 * file is essential only when its own directory is a content root.
 */
package com.intellij.javascript.nodejs.packageJson.notification

import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.vfs.VirtualFile

internal class DefaultPackageJsonNotifierConfiguration(private val project: Project) : PackageJsonNotifierConfiguration {
  override suspend fun detectPackageJsonFiles(): List<VirtualFile> {
    val manager = (project as ComponentManagerEx).getServiceAsync(PackageJsonFileManager::class.java)
    // The manager's result is copied into a new ArrayList, and a null result fails here.
    return java.util.ArrayList<VirtualFile>(manager.getValidPackageJsonFiles()!!)
  }

  override fun isEssential(packageJson: VirtualFile): Boolean {
    val contentDir = packageJson.getParent() ?: return false
    val index = ProjectFileIndex.getInstance(project)
    val root = index.getContentRootForFile(contentDir, false)
    // A package.json in a nested folder, or one outside every content root (root is null), is not
    // essential.
    return contentDir == root
  }
}
