/*
 * Narrows a base search scope to files of the @types/node package. A file must be in the base
 * scope, and its node-module structure must report that package name. A file with no structure is
 * excluded.
 */
package com.intellij.lang.javascript.modules.imports.providers

import com.intellij.lang.javascript.modules.JSNodeModuleStructure
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.DelegatingGlobalSearchScope
import com.intellij.psi.search.GlobalSearchScope

class NodeTypesSearchScope(baseScope: GlobalSearchScope, private val project: Project) : DelegatingGlobalSearchScope(baseScope) {
  override fun contains(file: VirtualFile): Boolean {
    if (!super.contains(file)) {
      return false
    }
    return JSNodeModuleStructure.getStructure(project, file)?.packageName == TYPES_NODE_PACKAGE
  }

  companion object {
    const val TYPES_NODE_PACKAGE = "@types/node"
  }
}
