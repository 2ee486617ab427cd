/*
 * Adds the TypeScript lib files from a custom service directory as one synthetic library and
 * reports that directory as a root to watch. Both methods share one check: the project's directory
 * watcher must hold a cached custom directory that differs from the default path and exists on
 * disk. When it does not, both return empty lists.
 */
package com.intellij.lang.typescript.library

import com.intellij.lang.javascript.library.JSCorePredefinedLibrariesProvider
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.AdditionalLibraryRootsProvider
import com.intellij.openapi.roots.SyntheticLibrary
import com.intellij.openapi.util.Conditions
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.io.File

class TypeScriptCustomServiceLibrariesRootsProvider : AdditionalLibraryRootsProvider() {

  override fun getAdditionalProjectLibraries(project: Project): Collection<SyntheticLibrary> {
    val servicePath = getNonDefaultServiceDirectoryFile(project) ?: return emptyList()
    // The lib files are gathered inside a read action, and the filter passed accepts every file.
    val defaultLibs = ReadAction.compute<List<VirtualFile>, RuntimeException> {
      JSCorePredefinedLibrariesProvider.getLibFilesByIO(servicePath, Conditions.alwaysTrue(), true)
    }
    // The library has only source roots. Its binary roots and excluded roots are empty, and no
    // exclude condition is set.
    return listOf(SyntheticLibrary.newImmutableLibrary("TypeScriptLibraries", defaultLibs, emptyList(), emptySet(), null))
  }

  override fun getRootsToWatch(project: Project): Collection<VirtualFile> {
    val servicePath = getNonDefaultServiceDirectoryFile(project) ?: return emptyList()
    // findFileByIoFile gives null when the directory is not found in the VFS, and listOfNotNull
    // then returns an empty list.
    return listOfNotNull(LocalFileSystem.getInstance().findFileByIoFile(servicePath))
  }

  private fun getNonDefaultServiceDirectoryFile(project: Project): File? {
    val watcher = TypeScriptServiceDirectoryWatcher.getService(project)
    val servicePath = watcher.cachedCustomServiceDirectory ?: return null
    if (servicePath == watcher.defaultServicePath) return null
    val serviceRoot = File(servicePath)
    if (!serviceRoot.exists()) return null
    return serviceRoot
  }
}
