package com.intellij.lang.typescript.tsconfig

import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil
import com.intellij.lang.javascript.frameworks.modules.resolver.JSSimpleFileReferenceRootsProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Where the TypeScript compiler looks a module name up: a relative name beside the importing file; any other name
 * under the base URL, then, with node-like resolution, in the node_modules folders from there up, each followed by
 * its "@types" folder, or, with classic resolution, in the importing file's folder and every folder above it.
 */
class TypeScriptFileReferenceRootsProvider(resolveContext: TypeScriptImportResolveContext) : JSSimpleFileReferenceRootsProvider(resolveContext) {

  override fun getDefaultRoots(project: Project, moduleName: String, contextFile: VirtualFile): Collection<VirtualFile> {
    // An injected fragment has no folder of its own, so roots are taken from the host file that
    // holds it.
    val file = if (contextFile is VirtualFileWindow) contextFile.delegate else contextFile
    // A file without a parent folder gets no roots.
    val directory = file.parent ?: return emptyList()
    if (JSFileReferencesUtil.isRelative(moduleName)) return listOf(directory)
    // LinkedHashSet keeps lookup order and drops a folder reached twice, e.g. a base URL that is
    // also an ancestor.
    val result = LinkedHashSet<VirtualFile>()
    resolveContext.baseUrl()?.let { result.add(it) }
    if (resolveContext.isNodeLikeResolution) {
      for (nodeModules in getNodeModulesContexts(project, directory)) {
        result.add(nodeModules)
        // Each node_modules folder is followed by its own @types folders before the next
        // node_modules further up.
        result.addAll(getNodeModulesTypesDirectories(listOf(nodeModules)))
      }
    }
    else {
      // The file's folder, then every ancestor up to the root.
      generateSequence(directory) { it.parent }.forEach { result.add(it) }
    }
    return result
  }
}
