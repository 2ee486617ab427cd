/*
 * Resolves a TypeScript module reference whose text ends in a CSS extension to the CSS file it
 * names. resolveElement builds a file-reference context from the reference text and the element's
 * original file. It passes that context to the nested CssFileImportsResolver and wraps the file
 * system item it finds as a resolve result. The nested resolver only changes how the final path
 * part is loaded.
 */
package com.intellij.lang.javascript.frameworks.modules

import com.intellij.javascript.JSModuleBaseReference
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.config.JSImportResolveContext
import com.intellij.lang.javascript.frameworks.modules.resolver.JSDefaultFileReferenceContext
import com.intellij.lang.javascript.frameworks.modules.resolver.JSFileImportsResolverImpl
import com.intellij.lang.javascript.psi.resolve.JSResolveResult
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.ResolveResult
import com.intellij.psi.css.util.CssFileTypeUtil
import com.intellij.psi.util.PsiUtilCore

class CssModuleReferenceContributor : JSResolvableModuleReferenceContributor() {

  override fun resolveElement(element: PsiElement, text: String): Array<ResolveResult> {
    val project = element.project
    // If there is no original file, no virtual file or no resolved file system item, the method
    // returns an empty result instead of throwing.
    val originalFile = JSResolveUtil.getOriginalFile(element) ?: return ResolveResult.EMPTY_ARRAY
    val virtualFile = originalFile.virtualFile ?: return ResolveResult.EMPTY_ARRAY
    // The CSS extensions passed here are the same list that isAcceptableText matches against.
    val context = JSDefaultFileReferenceContext(text, element, null, *CssFileTypeUtil.CSS_EXTENSIONS_WITH_DOT)
    val resolution = CssFileImportsResolver(project, context).resolveDirectFile(text, virtualFile)
    val item = PsiUtilCore.findFileSystemItem(project, resolution.resolvedTarget()) ?: return ResolveResult.EMPTY_ARRAY
    return JSResolveResult.toResolveResults(listOf(item))
  }

  /**
   * The contributor reuses the weight of the TS module reference type instead of defining its own.
   */
  override fun getDefaultWeight(): Int = JSModuleBaseReference.ModuleTypes.TS_MODULE.weight()

  override fun isApplicable(host: PsiElement): Boolean = DialectDetector.isTypeScript(host)

  override fun isAcceptableText(unquotedRefText: String): Boolean {
    // This is a plain suffix test on the unquoted text, so "./a.css" passes when ".css" is in the
    // list, and the dot is part of the match.
    return CssFileTypeUtil.CSS_EXTENSIONS_WITH_DOT.any { ext -> unquotedRefText.endsWith(ext) }
  }

  class CssFileImportsResolver(project: Project, context: JSDefaultFileReferenceContext) : JSFileImportsResolverImpl(project, context as JSImportResolveContext, CssFileTypeUtil.CSS_EXTENSIONS_WITH_DOT) {
    override fun loadModuleForLastPart(name: String,
                                       parent: VirtualFile,
                                       result: MutableList<VirtualFile?>,
                                       resolveDirectory: Boolean): JSPathResolution? {
      // The final path part is resolved through loadModuleForLastPartDirectly instead of the
      // inherited lookup.
      return loadModuleForLastPartDirectly(name, parent, resolveDirectory, result)
    }
  }

}
