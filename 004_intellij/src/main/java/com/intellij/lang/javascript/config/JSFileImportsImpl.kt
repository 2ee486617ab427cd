/*
 * Builds the import graph over a configured include scope. The root files are every file the
 * resolver finds in the scope's root scope, plus the scope's additional root files. Each file's
 * outgoing edges are its referenced paths resolved to files. Edges are read from PSI for files
 * without an ID or for library files, and from the file include index otherwise. Equality adds the
 * include scope to the base comparison.
 */
package com.intellij.lang.javascript.config

import com.intellij.lang.ecmascript6.index.ES6FileIncludeProvider
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.typescript.library.TypeScriptLibraryProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileWithId
import com.intellij.psi.PsiManager
import com.intellij.psi.impl.include.FileIncludeIndex
import com.intellij.util.CommonProcessors
import java.util.Objects
import kotlin.streams.asSequence

class JSFileImportsImpl : JSFileImportsBase {
  private val myIncludeScope: JSFileInclude

  constructor(project: Project, config: JSConfig) : super(project, config) {
    myIncludeScope = config.include
  }

  constructor(project: Project, simpleFileInclude: JSSimpleFileInclude) : super(project, simpleFileInclude.resolveContext, simpleFileInclude.importResolver) {
    myIncludeScope = simpleFileInclude
  }

  override fun getOutFiles(file: VirtualFile): List<VirtualFile> {
    // References the resolver cannot resolve are dropped by mapNotNull, so the list holds only
    // resolved files, or is empty when the file is not a JSFile.
    if (processReferencedFilesUsingPsi(file)) {
      val jsFile: JSFile? = PsiManager.getInstance(project).findFile(file) as? JSFile
      return jsFile?.referencedPaths?.mapNotNull {
        val includeRef = ES6FileIncludeProvider.preProcessPath(it)
        resolveFile(includeRef, file)
      } ?: listOf()
    }
    else return FileIncludeIndex.getIncludes(file, project).asSequence().mapNotNull {
      resolveFile(it.path, file)
    }.toList();
  }

  fun processReferencedFilesUsingPsi(file: VirtualFile): Boolean{
    // Files that are not VirtualFileWithId always take the PSI path, never the index path.
    if (file !is VirtualFileWithId) return true
    return TypeScriptLibraryProvider.checkLibraryFile(project, file);
  }

  override fun getRootFiles(): Set<VirtualFile> {
    val rootScope = myIncludeScope.getRootScope(project)
    val processor: CommonProcessors.CollectProcessor<VirtualFile?> = CommonProcessors.CollectProcessor<VirtualFile?>()
    myResolver.processAllFilesInScope(rootScope, processor)
    myIncludeScope.getAdditionalRootFiles(project).forEach { e: VirtualFile? -> processor.process(e) }
    // The collector accepts nulls from both sources, so they are filtered out before the set is
    // built.
    return processor.getResults().filterNotNull().toMutableSet()
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || javaClass != other.javaClass) return false
    if (!super.equals(other)) return false

    other as JSFileImportsImpl

    return myIncludeScope == other.myIncludeScope
  }

  override fun hashCode(): Int {
    return Objects.hash(super.hashCode(), myIncludeScope)
  }
}
