/*
 * Narrows a search scope by file id. The base scope's own check runs first, so the id filter is
 * asked only about files that scope already holds.
 */
package com.intellij.lang.typescript.resolve

import com.intellij.lang.javascript.config.graph.JSImportGraph
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.DelegatingGlobalSearchScope
import com.intellij.psi.search.GlobalSearchScope

/**
 * The files of [baseScope] whose file id [idFilter] accepts.
 */
class GlobalSearchScopeWithIdFilter(baseScope: GlobalSearchScope, private val idFilter: (Int) -> Boolean) : DelegatingGlobalSearchScope(baseScope) {
  override fun contains(file: VirtualFile): Boolean {
    // The id comes from the import graph for each file checked, so the filter is called once per
    // contains query.
    return super.contains(file) && idFilter(JSImportGraph.getFileId(file))
  }
}
