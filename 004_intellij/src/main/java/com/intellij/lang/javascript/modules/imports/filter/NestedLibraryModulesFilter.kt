/*
 * Treats each candidate module directory that directly holds a package.json as a package root. It
 * then rejects candidates whose module directory lies strictly below one of those roots.
 * Candidates without a descriptor, with another descriptor kind, or whose module is a file always
 * pass.
 */
package com.intellij.lang.javascript.modules.imports.filter

import com.intellij.lang.javascript.modules.JSModuleNameInfo
import com.intellij.lang.javascript.modules.imports.JSImportCandidate
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile

/**
 * Rejects candidates whose module directory lies strictly inside one of the given package roots.
 */
class NestedLibraryModulesFilter(private val rootPackages: Set<VirtualFile>) : JSImportCandidatesFilter {

  override fun accept(candidate: JSImportCandidate): Boolean {
    val descriptor = candidate.descriptor ?: return true
    val moduleDescriptor = descriptor.moduleDescriptor
    if (moduleDescriptor !is JSModuleNameInfo) return true
    val moduleDirectory = moduleDescriptor.moduleFileOrDirectory
    if (!moduleDirectory.isDirectory) return true
    // The strict ancestor check means a root never rejects itself. Example: root "pkg" rejects
    // "pkg/node_modules/dep" but keeps "pkg".
    return rootPackages.none { VfsUtilCore.isAncestor(it, moduleDirectory, true) }
  }

  class Factory : JSImportCandidatesFilter.FilterFactory {
    override fun createFilter(candidates: List<JSImportCandidate>): JSImportCandidatesFilter? {
      if (candidates.size <= 1) return null
      val rootPackages = candidates
        .asSequence()
        .mapNotNull { it.descriptor }
        .map { it.moduleDescriptor }
        .filterIsInstance<JSModuleNameInfo>()
        .map { it.moduleFileOrDirectory }
        .filter { it.findChild("package.json") != null }
        .toSet()
      // With no package root among the candidates, nothing can be nested, so no filter is made.
      if (rootPackages.isEmpty()) {
        return null
      }
      return NestedLibraryModulesFilter(rootPackages)
    }

  }
}
