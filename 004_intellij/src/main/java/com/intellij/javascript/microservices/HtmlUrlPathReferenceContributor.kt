/*
 * Registers one reference provider for link href and form action values. The provider builds a
 * full URL reference from the decoded attribute text, accepts HTTP schemes, and opens web URLs
 * from link hrefs in the browser. The injector is rebuilt on every call, so lookups share no
 * state.
 */
package com.intellij.javascript.microservices

import com.intellij.microservices.url.UrlConstants
import com.intellij.microservices.url.references.UrlPathReferenceInjector
import com.intellij.psi.ElementManipulators
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceProvider
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.psi.util.PartiallyKnownString
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.util.ProcessingContext

class HtmlUrlPathReferenceContributor : PsiReferenceContributor() {
  override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
    registrar.registerReferenceProvider(htmlUrlPathPattern, OpenInBrowserUrlPathReferenceProvider())
  }

  class OpenInBrowserUrlPathReferenceProvider : PsiReferenceProvider() {
    fun injector(): UrlPathReferenceInjector<XmlAttributeValue> =
      UrlPathReferenceInjector.forPartialStringFrom<XmlAttributeValue> {
        val valueTextRange = ElementManipulators.getValueTextRange(it)
        // Escapes are decoded only for injection hosts, else the raw value is kept; the value
        // range ties the text back to its source offsets.
        val decoded = (it as? PsiLanguageInjectionHost)?.createLiteralTextEscaper()
          ?.run {
            buildString { decode(valueTextRange, this) }
          } ?: it.value
        PartiallyKnownString(decoded, it, valueTextRange)
      }.withSchemesSupport(UrlConstants.HTTP_SCHEMES)

    override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
      // Anything that is not an XmlAttributeValue gets an empty array.
      if (element !is XmlAttributeValue) {
        return PsiReference.EMPTY_ARRAY
      }

      // No slash or dot check is made here, so every matched value gets a full URL reference.
      return injector().withNavigateToBrowser(element.value, element)
        .buildFullUrlReference(element, element)
    }
  }
}
