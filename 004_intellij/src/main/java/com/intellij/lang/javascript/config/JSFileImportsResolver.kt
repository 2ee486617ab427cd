package com.intellij.lang.javascript.config

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.Processor

/**
 * Resolves the module names imported by a file to files, within one resolve context.
 */
interface JSFileImportsResolver {
  /**
   * Null when the name resolves to no file.
   */
  fun resolveFileModule(moduleName: String, context: VirtualFile): VirtualFile?

  /** Hands every file of the scope that this resolver can resolve to the processor. */
  fun processAllFilesInScope(includeScope: GlobalSearchScope, processor: Processor<in VirtualFile?>)

  /**
   * Results may be kept from this call until stopCaching.
   */
  fun startCaching()

  fun stopCaching()

  /** The extensions, with their dots, that a name may leave out. */
  fun getExtensionsWithDot(): Array<out String?>
}
