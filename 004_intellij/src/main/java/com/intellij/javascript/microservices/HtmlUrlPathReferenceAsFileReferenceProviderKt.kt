/*
 * Defines the patterns that select link href and form action attribute values, and an injector
 * extension that opens web URLs from link hrefs in the browser.
 */
@file:JvmName("HtmlUrlPathReferenceAsFileReferenceProviderKt")

package com.intellij.javascript.microservices

import com.intellij.ide.BrowserUtil
import com.intellij.microservices.url.references.UrlPathReferenceInjector
import com.intellij.openapi.paths.GlobalPathReferenceProvider
import com.intellij.patterns.XmlAttributeValuePattern
import com.intellij.patterns.XmlPatterns
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlAttributeValue

val aHrefPattern = XmlPatterns.xmlAttributeValue()
  .withLocalName("href")
  .withSuperParent(2, XmlPatterns.xmlTag().withLocalName("a"))

/**
 * Depth 2 above the value is the tag itself, because the value's direct parent is the attribute.
 */
val htmlUrlPathPattern: XmlAttributeValuePattern = XmlPatterns.xmlAttributeValue()
  .andOr(
    aHrefPattern,
    XmlPatterns.xmlAttributeValue()
      .withLocalName("action")
      .withSuperParent(2, XmlPatterns.xmlTag().withLocalName("form"))
  )

fun UrlPathReferenceInjector<XmlAttributeValue>.withNavigateToBrowser(
  urlText: String,
  psiElement: PsiElement
): UrlPathReferenceInjector<XmlAttributeValue> =
  if (GlobalPathReferenceProvider.isWebReferenceUrl(urlText) && aHrefPattern.accepts(psiElement)) {
    withCustomNavigationHandler {
      BrowserUtil.browse(urlText)
    }
  }
  else {
    this
  }
