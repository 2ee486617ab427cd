package com.intellij.lang.javascript.frameworks.modules.resolver

import com.intellij.javascript.nodejs.NodeModuleSearchUtil
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil
import com.intellij.lang.javascript.config.JSImportResolveContext
import com.intellij.lang.javascript.modules.JSFileResolveRootsProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Looks a relative name up in the directory of the importing file, and any other name in the
 * node_modules folders from there up, nearest first.
 */
open class JSSimpleFileReferenceRootsProvider(protected val resolveContext: JSImportResolveContext) : JSFileResolveRootsProvider {

  override fun getDefaultRoots(project: Project, moduleName: String, contextFile: VirtualFile): Collection<VirtualFile> {
    // A context file with no parent, such as a root, has no roots.
    val directory = contextFile.parent ?: return emptyList()
    // A relative name is looked up only next to the importing file, never in node_modules.
    if (JSFileReferencesUtil.isRelative(moduleName)) return listOf(directory)
    return collectNodeResolverRoots(project, moduleName, directory)
  }

  /** The node_modules folders from [directory] up, nearest first. */
  protected fun getNodeModulesContexts(project: Project, directory: VirtualFile): List<VirtualFile> {
    val result = mutableListOf<VirtualFile>()
    // add returns true, so the walk goes on to the topmost folder.
    NodeModuleSearchUtil.processUpNodeModulesDirs(project, directory) { result.add(it) }
    return result
  }

  /** The "@types" folders of [nodeModules], in their order. */
  protected fun getNodeModulesTypesDirectories(nodeModules: Collection<VirtualFile>): List<VirtualFile> =
    nodeModules.mapNotNull { dir -> dir.findChild("@types")?.takeIf { it.isDirectory } }

  /** Where node looks a package name up: the node_modules folders from [directory] up; none for a relative name. */
  protected fun collectNodeResolverRoots(project: Project, moduleName: String, directory: VirtualFile): Collection<VirtualFile> =
    if (JSFileReferencesUtil.isRelative(moduleName)) emptyList() else getNodeModulesContexts(project, directory)
}
