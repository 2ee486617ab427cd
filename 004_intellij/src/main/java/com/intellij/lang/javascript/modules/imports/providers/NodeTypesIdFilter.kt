/*
 * Acts as an index id filter that admits only .d.ts definition files inside @types/node under the
 * project's node_modules directories. getIdFilter caches one filter per project and rebuilds it
 * when project roots or the VFS structure change. A build walks each @types/node directory and
 * sets one bit per file id.
 */
package com.intellij.lang.javascript.modules.imports.providers

import com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.VirtualFileWithId
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.util.indexing.IdFilter
import java.util.BitSet

class NodeTypesIdFilter(val idSet: BitSet) : IdFilter() {
  /**
   * Negative ids are rejected first because BitSet.get throws on a negative index.
   */
  override fun containsFileId(id: Int): Boolean = id >= 0 && idSet.get(id)

  companion object {
    fun getIdFilter(project: Project): NodeTypesIdFilter {
      val value = CachedValueProvider {
        val filter = buildNodeTypesIdFilter(project)
        CachedValueProvider.Result.create(filter, ProjectRootManager.getInstance(project), VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS)
      }
      // The cache is stored on the project under INSIDE_NODE_TYPES.
      return CachedValuesManager.getManager(project).getCachedValue(project, INSIDE_NODE_TYPES, value, false)
    }

    private fun buildNodeTypesIdFilter(project: Project): NodeTypesIdFilter {
      val idSet = BitSet()
      NodeModulesDirectoryManager.getInstance(project).nodeModulesDirs
        .forEach { dir ->
          val nodeTypes = dir.findFileByRelativePath(NodeTypesSearchScope.TYPES_NODE_PACKAGE) ?: return@forEach
          VfsUtil.processFilesRecursively(nodeTypes) { candidate ->
            if (!candidate.isDirectory && TypeScriptUtil.isDefinitionFile(candidate)) {
              // A file without a persistent id cannot be marked, so it is skipped while the walk
              // continues.
              val id = candidate as? VirtualFileWithId ?: return@processFilesRecursively true
              idSet.set(id.id)
            }
            // Returning true keeps the recursive walk going over every file.
            true
          }
        }
      return NodeTypesIdFilter(idSet)
    }
  }
}
