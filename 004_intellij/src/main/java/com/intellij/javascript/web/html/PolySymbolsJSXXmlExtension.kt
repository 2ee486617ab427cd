/*
 * Adapts JSX tag checks to HTML symbols by routing two XML extension queries through a private
 * HtmlSymbolsXmlExtension instance.
 */
package com.intellij.javascript.web.html

import com.intellij.lang.javascript.frameworks.jsx.JSXXmlExtension
import com.intellij.polySymbols.html.HtmlSymbolsXmlExtension
import com.intellij.psi.impl.source.xml.SchemaPrefix
import com.intellij.psi.xml.XmlTag

class PolySymbolsJSXXmlExtension : JSXXmlExtension() {

  private val myHtmlSymbolsXmlExtension = HtmlSymbolsXmlExtension()

  override fun isRequiredAttributeImplicitlyPresent(tag: XmlTag?, attrName: String?): Boolean {
    // Either source is enough; the delegate is asked first, so the JSX base runs only when the
    // delegate returns false.
    return myHtmlSymbolsXmlExtension.isRequiredAttributeImplicitlyPresent(tag, attrName)
           || super.isRequiredAttributeImplicitlyPresent(tag, attrName)
  }

  override fun getPrefixDeclaration(context: XmlTag, namespacePrefix: String?): SchemaPrefix? {
    return myHtmlSymbolsXmlExtension.getPrefixDeclaration(context, namespacePrefix)
  }

}
