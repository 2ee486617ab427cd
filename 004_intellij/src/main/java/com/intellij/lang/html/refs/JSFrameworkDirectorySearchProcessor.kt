/*
 * Resolves a directory used as a module path to one main file, using the implicit script
 * extensions plus ".svelte": an "index" file wins first, then the extra leaf names for the context
 * are tried.
 */
package com.intellij.lang.html.refs

import com.intellij.javascript.nodejs.ModuleType
import com.intellij.javascript.nodejs.NodeModuleDirectorySearchProcessor
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil
import com.intellij.lang.javascript.frameworks.JSXmlAttributePathUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement

class JSFrameworkDirectorySearchProcessor(private val context: PsiElement) :
  NodeModuleDirectorySearchProcessor(JSFileReferencesUtil.IMPLICIT_EXTENSIONS + ".svelte") {

  override fun loadDirectory(directory: VirtualFile): VirtualFile? {
    doResolveModule(directory, ModuleType.EXACT_PATH, directory, "index", false, false)?.let {
      return it.moduleMainFile
    }
    // Leaf names are tried in the order returned, and the first with a main file wins; if none
    // matches, the result is null.
    for (leafFile in JSXmlAttributePathUtil.additionalLeafFiles(context)) {
      doResolveModule(directory, ModuleType.EXACT_PATH, directory, leafFile, false, false)
        ?.moduleMainFile?.let {
          return it
        }
    }
    return null
  }
}
