/*
 * Narrows the default file-reference context so that its default roots are used only when the
 * hasTilde flag given at construction is set.
 */
package com.intellij.lang.css.references

import com.intellij.lang.javascript.frameworks.modules.resolver.JSDefaultFileReferenceContext
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement

class JSCssFileReferenceHelperSimpleJavaScriptRootsMappingContextClosure internal constructor(actualText: String,
                                                  element: PsiElement,
                                                  configFile: TypeScriptConfig,
                                                  private val hasTilde: Boolean,
                                                  private val defaultRoots: Collection<VirtualFile>)
  : JSDefaultFileReferenceContext(actualText, element, configFile) {
  override fun getDefaultRoots(project: Project,
                               moduleName: String,
                               contextFile: VirtualFile): Collection<VirtualFile> {
    // The project, moduleName and contextFile arguments are not used, and with hasTilde false the
    // result is an empty list whatever roots were supplied.
    return if (hasTilde) defaultRoots else emptyList()
  }
}
