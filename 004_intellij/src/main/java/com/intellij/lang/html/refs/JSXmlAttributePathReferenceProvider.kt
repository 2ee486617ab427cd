/*
 * Turns absolute paths in attribute values of HTML-compatible files (but not plain HTML files) and
 * in JSX embedded literals into module-style file references. createReferences filters the
 * element, flags "to" and "href" attributes so their reference check is skipped, and puts the new
 * references first. jsReferences builds these references with a context that adds extra roots and
 * uses JSFrameworkDirectorySearchProcessor for directories. getPathReference reuses jsReferences
 * and resolves the whole path through its last reference.
 */
package com.intellij.lang.html.refs

import com.intellij.ide.highlighter.HtmlFileType
import com.intellij.lang.html.HtmlCompatibleFile
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.frameworks.JSXmlAttributePathUtil
import com.intellij.lang.javascript.frameworks.html.getFixedVirtualFiles
import com.intellij.lang.javascript.frameworks.modules.JSDirectorySearchProcessor
import com.intellij.lang.javascript.frameworks.modules.JSModuleFileReferenceSet
import com.intellij.lang.javascript.frameworks.modules.resolver.JSDefaultFileReferenceContext
import com.intellij.lang.javascript.patterns.JSPatterns
import com.intellij.openapi.paths.PathReference
import com.intellij.openapi.paths.PathReferenceProviderBase
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlTag

/**
 * Provides resolution of paths in xml attribute values
 */
class JSXmlAttributePathReferenceProvider : PathReferenceProviderBase() {
  override fun createReferences(psiElement: PsiElement,
                                offset: Int,
                                text: String?,
                                references: MutableList<in PsiReference>,
                                soft: Boolean): Boolean {
    // Every early exit returns true and adds no references.
    if (text == null)
      return true
    if (psiElement !is XmlAttributeValue
        && !JSPatterns.jsLiteral().inJSXEmbeddedContent().accepts(psiElement)) {
      return true
    }

    // Only absolute paths are handled, so "/app/x" passes but "./x" and "x" add nothing.
    if (!text.startsWith("/")) {
      return true
    }

    val file = psiElement.containingFile

    // Files of the plain HTML file type get nothing from this provider, even when they are
    // HTML-compatible.
    if (file.fileType == HtmlFileType.INSTANCE) {
      return true
    }

    if (!(DialectDetector.isJSX(psiElement) || (file is HtmlCompatibleFile))) {
      return true
    }

    // The strict search skips psiElement itself, so an enclosing attribute is required, and that
    // attribute must have a local name.
    val attr = PsiTreeUtil.getParentOfType(psiElement, XmlAttribute::class.java, true) ?: return true
    val localName = attr.localName ?: return true

    // The flag is set before the references are built, and JSHtmlSkipReferenceCheck reads it
    // later.
    if (localName in PATH_ATTRIBUTES) {
      psiElement.putUserData(SKIP_REFERENCE_CHECK_KEY, true)
    }

    // The references go in at index 0, ahead of any already in the list.
    references.addAll(0, jsReferences(text, psiElement, offset, soft).toList())

    return true
  }

  private fun jsReferences(text: String, psiElement: PsiElement, offset: Int, soft: Boolean): Array<out PsiReference> {
    val context = object : JSDefaultFileReferenceContext(text, psiElement, null) {
      override fun getDefaultRoots(project: Project,
                                   moduleName: String,
                                   contextFile: VirtualFile): Collection<VirtualFile> {
        val defaultContexts = super.getDefaultRoots(project, moduleName, contextFile)
        // Without an original containing file, only the default roots are used.
        val originalContextFile = myContext.containingFile?.originalFile ?: return defaultContexts

        // Extra roots for the element come first and the default roots follow them.
        val rootFiles = getFixedVirtualFiles(originalContextFile, JSXmlAttributePathUtil.additionalRoots(psiElement))
        if (rootFiles.isEmpty()) {
          return defaultContexts
        }
        return rootFiles + defaultContexts.toSet()
      }

      // Directories resolve through index or extra leaf files.
      override fun getNodeModuleSearchProcessor(): JSDirectorySearchProcessor = JSFrameworkDirectorySearchProcessor(this.context)

      // Softness follows the caller; getPathReference always passes true.
      override fun isSoft(): Boolean = soft
    }

    return JSModuleFileReferenceSet(text, context, psiElement, offset).allReferences
  }

  /**
   * For "/a/b.js" in a JSX or HTML-compatible tag attribute, the last reference, for "b.js", gives
   * the target.
   */
  override fun getPathReference(path: String, element: PsiElement): PathReference? {
    if (element !is XmlAttributeValue)
      return null

    val attribute = element.parent ?: return null
    val tag = attribute.parent ?: return null

    if (tag is XmlTag && (DialectDetector.isJSX(tag) || (element.containingFile is HtmlCompatibleFile))) {
      val jsReferences = jsReferences(path, element, 0, true)
      if (jsReferences.isEmpty()) return null

      val resolved: PsiElement = jsReferences.last().resolve() ?: return null
      // The placeholder resolve function is never used, because resolve returns the element
      // already found.
      return object : PathReference(path, PathReference.ResolveFunction(null)) {
        override fun resolve(): PsiElement = resolved
      }
    }
    return null
  }
}
