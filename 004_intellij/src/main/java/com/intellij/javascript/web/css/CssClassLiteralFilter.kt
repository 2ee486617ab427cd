/*
 * Accepts a PSI element only when it lies inside an XmlAttribute that `attributeFilter` approves
 * and `acceptJSLiteral` confirms it is a quoted literal placed correctly under the given
 * embedded-content class.
 */
package com.intellij.javascript.web.css

import com.intellij.lang.javascript.psi.JSEmbeddedContent
import com.intellij.psi.PsiElement
import com.intellij.psi.filters.ElementFilter
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml.XmlAttribute
import java.util.function.Function

@Suppress("DEPRECATION")
class CssClassLiteralFilter(
  private val embeddedContentClass: Class<out JSEmbeddedContent>,
  private val attributeFilter: Function<XmlAttribute, Boolean>,
) : ElementFilter {

  override fun isAcceptable(element: Any, context: PsiElement): Boolean {
    val parent = PsiTreeUtil.getParentOfType(context, XmlAttribute::class.java)
    // Comparing with `true` makes a null result from a Java-side function count as a rejection.
    return parent != null
           && attributeFilter.apply(parent) == true
           && CssClassInJSLiteralOrIdentifierReferenceProvider.acceptJSLiteral(context, embeddedContentClass)
  }

  /**
   * Every hint class is let through, so `isAcceptable` makes the whole decision.
   */
  override fun isClassAcceptable(hintClass: Class<*>): Boolean = true
}
