/*
 * Attaches URL path references to link href and form action values that look like endpoint paths;
 * it never supplies a PathReference of its own. createReferences filters by htmlUrlPathPattern,
 * skips web URLs, values with no slash and values whose last segment holds a dot, then builds
 * references through a decoding injector and appends them to the caller's list.
 */
package com.intellij.javascript.microservices

import com.intellij.microservices.url.references.UrlPathReferenceInjector
import com.intellij.openapi.paths.GlobalPathReferenceProvider
import com.intellij.openapi.paths.PathReference
import com.intellij.openapi.paths.PathReferenceProviderBase
import com.intellij.psi.ElementManipulators
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.PsiReference
import com.intellij.psi.util.PartiallyKnownString
import com.intellij.psi.xml.XmlAttributeValue

/**
 * Adds URL path references for href="..." and action="..." values.
 * Values whose last path segment contains a dot are treated as file paths
 * rather than endpoints and get no references.
 */
internal class HtmlUrlPathReferenceAsFileReferenceProvider : PathReferenceProviderBase() {
  private fun injector(): UrlPathReferenceInjector<XmlAttributeValue> =
    UrlPathReferenceInjector.forPartialStringFrom<XmlAttributeValue> {
      val valueTextRange = ElementManipulators.getValueTextRange(it)
      // Escapes are decoded only when the element is an injection host, else the raw value is
      // used; the value range maps references back to source offsets.
      val decoded = (it as? PsiLanguageInjectionHost)?.createLiteralTextEscaper()
        ?.run {
          buildString { decode(valueTextRange, this) }
        } ?: it.value
      PartiallyKnownString(decoded, it, valueTextRange)
    }

  override fun createReferences(psiElement: PsiElement,
                                offset: Int,
                                text: String?,
                                references: MutableList<in PsiReference>,
                                soft: Boolean): Boolean {
    if (psiElement is XmlAttributeValue && htmlUrlPathPattern.accepts(psiElement)) {
      if (GlobalPathReferenceProvider.isWebReferenceUrl(text)) {
        return false
      }

      val urlText = psiElement.value
      val lastSeparator = urlText.lastIndexOf("/")
      if (lastSeparator == -1) {
        /**
         * No SEPARATORS at all
         */
        return false
      }

      // "/docs/a.html" has its last slash at 5 and dot at 7, so it is skipped as a file;
      // "/api/v1.0/users" has its dot at 7 before the slash at 9 and goes on, as does a value with
      // no dot, where lastIndexOf gives -1.
      if (lastSeparator < urlText.lastIndexOf(".")) {
        return false
      }

      references += injector()
        .withNavigateToBrowser(urlText, psiElement)
        .buildReferences(psiElement)
        .forPsiElement(psiElement)
    }

    // References are added to the list in place; the result is false on every path.
    return false
  }

  override fun getPathReference(path: String, element: PsiElement): PathReference? = null
}
