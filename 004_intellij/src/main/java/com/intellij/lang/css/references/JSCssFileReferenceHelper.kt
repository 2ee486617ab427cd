/*
 * Supplies file-reference contexts for non-relative paths written in CSS. isMine claims stylesheet
 * files and files that support embedded CSS. processContexts feeds the processor
 * JavaScript-derived contexts, but only when the reference element or its parent is a CSS element.
 */
package com.intellij.lang.css.references

import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.css.CssElement
import com.intellij.psi.css.CssSupportLoader
import com.intellij.psi.css.StylesheetFile
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSetParameters
import com.intellij.util.Processor

class JSCssFileReferenceHelper: FileReferenceHelper() {
  override fun isMine(project: Project, hostFile: VirtualFile): Boolean {
    val hostFileObject = getPsiFileSystemItem(project, hostFile)
    return hostFileObject is StylesheetFile || CssSupportLoader.isInFileThatSupportsEmbeddedCss(hostFileObject)
  }

  override fun processContexts(parameters: FileReferenceSetParameters, hostFile: VirtualFile, bind: Boolean,
                               processor: Processor<in PsiFileSystemItem>): Boolean {
    // A relative path gets no contexts here, and returning true lets other helpers continue.
    if (JSFileReferencesUtil.isRelative(parameters.pathString)) return true
    val element = parameters.element
    // Only references inside CSS, either directly or one level up, receive contexts.
    if (element !is CssElement && element.parent !is CssElement) {
      return true
    }

    // The processor's return value is ignored, so every context is passed even if one asks to
    // stop, and the method returns true on each path.
    for (context in getJavaScriptContexts(parameters.element, parameters.pathString, true)) {
      processor.process(context)
    }

    return true
  }
}
