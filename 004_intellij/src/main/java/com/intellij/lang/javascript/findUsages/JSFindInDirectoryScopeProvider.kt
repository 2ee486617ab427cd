/*
 * Removes node_modules contents from Find in Directory scopes when the advanced setting for
 * searching library files is off. The incoming scope is returned unchanged when the setting is on,
 * when the directory is in a library or excluded, or when the project has no node_modules
 * directories.
 */
package com.intellij.lang.javascript.findUsages

import com.intellij.find.impl.FindInDirectoryScopeProvider
import com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager
import com.intellij.openapi.options.advanced.AdvancedSettings
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.GlobalSearchScopesCore

class JSFindInDirectoryScopeProvider : FindInDirectoryScopeProvider {
  override fun alterDirectorySearchScope(project: Project,
                                         dir: VirtualFile,
                                         withSubdirectories: Boolean,
                                         previousSearchScope: GlobalSearchScope): GlobalSearchScope {
    if (shouldSearchInLibraryFiles()) {
      return previousSearchScope
    }
    val projectFileIndex = ProjectFileIndex.getInstance(project)
    // This keeps a search started inside a library or excluded directory from being emptied by the
    // subtraction below.
    if (projectFileIndex.isInLibrary(dir) || projectFileIndex.isExcluded(dir)) {
      return previousSearchScope
    }
    val nodeModulesDirs = NodeModulesDirectoryManager.getInstance(project).nodeModulesDirs
    if (!nodeModulesDirs.isNotEmpty()) {
      return previousSearchScope
    }
    // The true flag makes the scope include subdirectories, so every file below any node_modules
    // directory is subtracted.
    val nodeModulesDirsScope = GlobalSearchScopesCore.directoriesScope(
      project,
      true,
      *nodeModulesDirs.toTypedArray()
    )
    return previousSearchScope.intersectWith(
      GlobalSearchScope.notScope(nodeModulesDirsScope)
    )
  }

  /**
   * If reading the setting throws, for example because the key is not registered, the result falls
   * back to true and scopes are left unaltered.
   */
  private fun shouldSearchInLibraryFiles(): Boolean =
    runCatching {
      AdvancedSettings.getBoolean("js.FindInFiles.with.library.files")
    }.getOrDefault(true)
}
