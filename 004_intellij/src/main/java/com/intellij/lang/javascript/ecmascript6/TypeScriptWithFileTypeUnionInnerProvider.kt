/*
 * Provides a shared TypeScript resolve-scope provider that applies to every file.
 */
package com.intellij.lang.javascript.ecmascript6

import com.intellij.lang.typescript.library.TypeScriptLibraryProvider
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope

object TypeScriptWithFileTypeUnionInnerProvider {
  val provider: TypeScriptResolveScopeProvider = object : TypeScriptResolveScopeProvider() {
    override fun isApplicable(file: VirtualFile): Boolean {
      return true
    }

    override fun restrictByFileType(
      file: VirtualFile,
      libraryService: TypeScriptLibraryProvider,
      moduleAndLibraryScope: GlobalSearchScope,
    ): GlobalSearchScope {
      val scope = super.restrictByFileType(file, libraryService, moduleAndLibraryScope)
      // Unites the inherited restricted scope with the module-and-library scope limited to this
      // file's own type, so files of that type stay in scope.
      return scope.uniteWith(GlobalSearchScope.getScopeRestrictedByFileTypes(moduleAndLibraryScope, file.fileType))
    }
  }
}
