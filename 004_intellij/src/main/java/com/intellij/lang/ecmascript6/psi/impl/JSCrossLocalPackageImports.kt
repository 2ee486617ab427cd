/*
 * Supplies the file import graph for a local package rooted at one directory. Root files are the
 * project's JS-indexable files under that directory, and a file's out files are its relative
 * includes resolved from the file include index. The companion builds a JSImportGraph from this
 * source and maps its nodes to main module roots. The result is cached on the directory's PSI and
 * dropped when the JS type invalidation dependency changes.
 */
package com.intellij.lang.ecmascript6.psi.impl

import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil
import com.intellij.lang.javascript.config.JSFileImports
import com.intellij.lang.javascript.config.JSImportSimpleResolveContextImpl
import com.intellij.lang.javascript.config.graph.JSImportGraph
import com.intellij.lang.javascript.frameworks.modules.resolver.JSFileImportsResolverImpl
import com.intellij.lang.javascript.index.JavaScriptIndex
import com.intellij.lang.javascript.library.JSLibraryUtil
import com.intellij.lang.javascript.modules.NodeModuleUtil
import com.intellij.lang.javascript.psi.JSTypeUtils
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import com.intellij.psi.impl.include.FileIncludeIndex
import com.intellij.psi.search.DelegatingGlobalSearchScope
import com.intellij.psi.search.FileTypeIndex
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.util.CommonProcessors
import kotlin.streams.asSequence

class JSCrossLocalPackageImports(private val project: Project, private val rootDirectory: VirtualFile) : JSFileImports {
  /**
   * Module names are resolved relative to rootDirectory, with the implicit extensions tried when a
   * name has none.
   */
  private val resolver = JSFileImportsResolverImpl(project, JSImportSimpleResolveContextImpl(rootDirectory), JSFileReferencesUtil.IMPLICIT_EXTENSIONS)

  override fun getRootFiles(): Set<VirtualFile> {
    val fileTypes = JavaScriptIndex.getFileTypesToIndexJS()
    val parentScope = GlobalSearchScope
      .getScopeRestrictedByFileTypes(GlobalSearchScope.projectScope(project), *fileTypes.toTypedArray())

    val scope = object : DelegatingGlobalSearchScope(parentScope) {
      // The ancestor check is strict, and probable library files are excluded even when they sit
      // inside the root.
      override fun contains(file: VirtualFile) =
        VfsUtil.isAncestor(rootDirectory, file, true) && !JSLibraryUtil.isProbableLibraryFile(file) && super.contains(file)
    }

    val processor = CommonProcessors.CollectProcessor<VirtualFile>()

    // One index query is made per file type, with a cancellation check before each, and all
    // matches go into the same processor.
    for (type in fileTypes) {
      ProgressManager.checkCanceled()
      FileTypeIndex.processFiles(type, processor, scope)
    }

    return processor.results.toMutableSet()
  }

  override fun getOutFiles(file: VirtualFile): List<VirtualFile> =
    FileIncludeIndex.getIncludes(file, project).asSequence()
      .map { it.path }
      .filter { it.startsWith(".") }
      .mapNotNull { resolveFile(it, file) }
      .toList()


  override fun resolveFile(moduleName: String, containingFile: VirtualFile): VirtualFile? =
    resolver.resolveFileModule(moduleName, containingFile)

  companion object {
    @JvmStatic
    fun detectRelatedRoots(project: Project, rootDirectory: VirtualFile): Set<VirtualFile> {
      // When the root has no PSI directory, the result is an empty set and nothing is cached.
      val directory = PsiManager.getInstance(project).findDirectory(rootDirectory) ?: return emptySet<VirtualFile>()
      return CachedValuesManager.getCachedValue(directory) {
        CachedValueProvider.Result(calculateRelatedRoots(project, directory.virtualFile),
                                   JSTypeUtils.getTypeInvalidationDependency())
      }
    }

    private fun calculateRelatedRoots(project: Project, rootDirectory: VirtualFile): Set<VirtualFile> =
      buildSet {
        JSImportGraph(JSCrossLocalPackageImports(project, rootDirectory))
          .initialize().nodes
          .forEach {
            ProgressManager.checkCanceled()
            // A node under a root that is already collected adds nothing. Nodes are handled in
            // graph order, so only roots added earlier are checked.
            if (any { root -> VfsUtil.isAncestor(root, it, true) }) return@forEach

            // Nodes with no main module root are skipped.
            NodeModuleUtil.findMainModuleRoot(project, it)?.let {
              add(it)
            }
          }
      }
  }
}
