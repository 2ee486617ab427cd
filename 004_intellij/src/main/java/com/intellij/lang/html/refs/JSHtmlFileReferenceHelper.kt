/*
 * Adds JavaScript-derived lookup contexts for non-relative paths written in XML elements of
 * HTML-compatible or JavaScript files.
 */
package com.intellij.lang.html.refs

import com.intellij.lang.css.references.getJavaScriptContexts
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil
import com.intellij.lang.html.HtmlCompatibleFile
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSetParameters
import com.intellij.psi.xml.XmlElement
import com.intellij.util.Processor

class JSHtmlFileReferenceHelper : FileReferenceHelper() {

  override fun isMine(project: Project, hostFile: VirtualFile): Boolean {
    // A null PSI item fails both type checks, so the result is false.
    var psiFile: PsiFileSystemItem? = getPsiFileSystemItem(project, hostFile)
    if (psiFile is HtmlCompatibleFile || psiFile is JSFile) {
      return true
    }
    return false
  }

  override fun processContexts(parameters: FileReferenceSetParameters,
                               hostFile: VirtualFile,
                               bind: Boolean,
                               processor: Processor<in PsiFileSystemItem>): Boolean {
    // Relative paths get no extra contexts here, but the method still returns true.
    if (JSFileReferencesUtil.isRelative(parameters.pathString)) return true
    // The element itself or its direct parent must be an XML element; other elements add nothing.
    if (parameters.element is XmlElement || parameters.element.parent is XmlElement) {
      // The processor's result is ignored, so every context is offered even if the processor asks
      // to stop.
      getJavaScriptContexts(parameters.element, parameters.pathString, false).forEach {
        processor.process(it)
      }
    }
    return true
  }

}
