/*
 * Search scope whose members are exactly the files the import graph holds ids for. It reports the
 * owning service's project.
 */
package com.intellij.lang.typescript.tsconfig

import com.intellij.lang.javascript.config.graph.JSImportGraph
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope

class TypeScriptConfigServiceImplCreateConfigScopeScopeClosure internal constructor(
  private val graph: JSImportGraph,
  private val service: TypeScriptConfigServiceImpl,
) : GlobalSearchScope() {
  override fun contains(file: VirtualFile): Boolean {
    return graph.containsId(JSImportGraph.getFileId(file))
  }

  /**
   * Both the module-content and library checks answer true, so only contains narrows the scope.
   */
  override fun isSearchInModuleContent(aModule: Module): Boolean {
    return true
  }

  override fun isSearchInLibraries(): Boolean {
    return true
  }

  override fun getProject(): Project {
    return service.myProject
  }
}
