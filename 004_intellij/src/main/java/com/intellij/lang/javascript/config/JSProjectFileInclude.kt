/*
 * Narrows a simple file include to a single directory. The root scope holds the project files
 * whose parent is the directory of myFile. The additional root files are myFile itself, when its
 * name marks it as JavaScript or TypeScript, plus the types files cached for myTypesRoot.
 */
package com.intellij.lang.javascript.config

import com.intellij.lang.javascript.config.graph.JSConfigGraphCache
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.DelegatingGlobalSearchScope
import com.intellij.psi.search.GlobalSearchScope

/**
 * Serves project files located in the same directory as {@code file}, plus {@code file} itself and the types files.
 */
open class JSProjectFileInclude : JSSimpleFileInclude {
  private val topDirectory: VirtualFile?

  constructor(file: VirtualFile, resolver: JSFileImportsResolver, typesRoot: VirtualFile?, context: JSImportResolveContext) : super(file, resolver, typesRoot, context) {
    topDirectory = myFile.parent;
  }

  override fun getRootScope(project: Project): GlobalSearchScope {
    // A file with no parent yields an empty scope, leaving only the additional root files.
    if (topDirectory == null) {
      return GlobalSearchScope.EMPTY_SCOPE
    }
    return object : DelegatingGlobalSearchScope(GlobalSearchScope.projectScope(project)) {
      /**
       * Only direct children match, because a file in a subdirectory has a different parent and is
       * excluded.
       */
      override fun contains(file: VirtualFile): Boolean = topDirectory == file.parent && super.contains(file)
    }
  }

  override fun getAdditionalRootFiles(project: Project): Set<VirtualFile> {
    val result: MutableSet<VirtualFile>
    val fileName = myFile.name
    result = if (TypeScriptUtil.isJavaScriptOrTypeScriptFile(fileName)) {
      mutableSetOf(myFile)
    }
    else {
      mutableSetOf()
    }
    val typesRoot = myTypesRoot ?: return result
    val typesFiles = JSConfigGraphCache.getService(project).getTypesFiles(typesRoot)
    result.addAll(typesFiles)
    return result
  }
}
