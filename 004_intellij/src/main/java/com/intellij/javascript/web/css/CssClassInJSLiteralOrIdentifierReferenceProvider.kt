/*
 * Finds CSS class names in JavaScript that is embedded in HTML attributes and turns each one into
 * a style reference. `register` adds two providers: one for quoted string literals, filtered by
 * CssClassLiteralFilter, and one for object-literal properties, filtered by
 * CssClassPropertyFilter. Both filters call back into `acceptJSLiteral` or `acceptJSProperty`.
 * `getReferencesByElement` then gets the class-list text and its offset within the element. It
 * splits the text into class names and asks the element's CSS descriptor provider for one
 * reference per name.
 */
package com.intellij.javascript.web.css

import com.intellij.lang.Language
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSConditionalExpression
import com.intellij.lang.javascript.psi.JSEmbeddedContent
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.text.StringUtil
import com.intellij.patterns.PlatformPatterns
import com.intellij.polySymbols.js.css.CssClassListInJSLiteralInHtmlAttributeScope
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.psi.css.CssElementDescriptorProvider
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtilCore
import com.intellij.psi.css.util.CssResolveUtil
import com.intellij.psi.filters.position.FilterPattern
import com.intellij.psi.xml.XmlAttribute
import com.intellij.util.ProcessingContext
import com.intellij.util.SmartList
import org.jetbrains.annotations.ApiStatus
import java.util.function.Function

@Suppress("DEPRECATION")
@Deprecated("Use CssClassListInJSLiteralInHtmlAttributeScope instead")
@ApiStatus.Internal
class CssClassInJSLiteralOrIdentifierReferenceProvider : PsiReferenceProvider() {

  companion object {

    @JvmStatic
    fun register(
      registrar: PsiReferenceRegistrar,
      language: Language,
      embeddedContentClass: Class<out JSEmbeddedContent>,
      attributeFilter: Function<XmlAttribute, Boolean>,
    ) {
      // Covers literals such as `'a b'` or `cond ? 'a' : 'b'`, but only inside an attribute that
      // passes `attributeFilter`.
      registrar.registerReferenceProvider(
        PlatformPatterns.psiElement(JSLiteralExpression::class.java).withLanguage(language)
          .and(FilterPattern(CssClassLiteralFilter(embeddedContentClass, attributeFilter))),
        CssClassInJSLiteralOrIdentifierReferenceProvider()
      )
      // Covers property keys such as `active` in `{active: cond}`, where the key itself is the
      // class name.
      registrar.registerReferenceProvider(
        PlatformPatterns.psiElement(JSProperty::class.java).withLanguage(language)
          .and(FilterPattern(CssClassPropertyFilter(embeddedContentClass, attributeFilter))),
        CssClassInJSLiteralOrIdentifierReferenceProvider()
      )
    }

    @JvmStatic
    fun getClassesFromEmbeddedContent(binding: JSEmbeddedContent?): String {
      return CssClassListInJSLiteralInHtmlAttributeScope.getClassesFromEmbeddedContent(binding)
    }

    fun acceptJSLiteral(literal: PsiElement, embeddedContentClass: Class<out JSEmbeddedContent>): Boolean {
      // Accepted placements are a literal directly under the embedded content, a literal inside a
      // conditional that sits directly under it, or a literal inside an array literal that sits
      // directly under it; deeper nesting is rejected.
      return literal is JSLiteralExpression && literal.isQuotedLiteral
             && (embeddedContentClass.isInstance(literal.parent)
                 || checkHierarchy(literal, JSConditionalExpression::class.java, embeddedContentClass)
                 || checkHierarchy(literal, JSArrayLiteralExpression::class.java, embeddedContentClass))
    }

    fun acceptJSProperty(property: PsiElement, embeddedContentClass: Class<out JSEmbeddedContent>): Boolean {
      // The property's parent must be an object literal whose own parent is the embedded content.
      return property is JSProperty
             && checkHierarchy(property, JSObjectLiteralExpression::class.java, embeddedContentClass)
    }

    // Each next ancestor of the element, one level up per class, must be an instance of that class.
    private fun checkHierarchy(element: PsiElement, vararg classes: Class<out PsiElement>): Boolean {
      var currElement: PsiElement? = element
      for (clazz in classes) {
        // The check fails as soon as the tree runs out of parents before every class is matched;
        // with no classes it succeeds.
        currElement = currElement?.parent ?: return false
        if (!clazz.isInstance(currElement)) {
          return false
        }
      }
      return true
    }
  }

  /**
   * The offset moves ranges from the extracted text to positions in the element's own text, which
   * is what the style references are built on.
   */
  override fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference> {
    var string: String? = null
    var offset = 0
    if (element is JSLiteralExpression) {
      string = element.getStringValue()
      // The offset of 1 skips the opening quote: in `'a b'`, class `b` is at 2..3 in the value and
      // at 3..4 in the literal.
      offset = 1
    }
    else {
      var nameSource: PsiElement = element
      if (element is JSProperty) {
        val nameIdentifier = element.nameIdentifier
        if (nameIdentifier != null) {
          nameSource = nameIdentifier
          // The identifier's start within the property is used, so the ranges stay relative to the
          // property element.
          offset = nameSource.startOffsetInParent
        }
      }
      val elementType = nameSource.node.elementType
      if (elementType === JSTokenTypes.STRING_LITERAL) {
        string = StringUtil.unquoteString(nameSource.text)
        // A quoted key such as `{'foo': x}` is unquoted, and one more position is added for its
        // quote, so `foo` maps to 1..4.
        offset++
      }
      else if (elementType === JSTokenTypes.IDENTIFIER ||
               elementType === JSElementTypes.REFERENCE_EXPRESSION) {
        // A bare identifier or reference key is used as written, with no quote to skip.
        string = nameSource.text
      }
    }
    // Any other key form, such as a computed key, produces no references.
    if (string == null) return PsiReference.EMPTY_ARRAY

    val result = SmartList<PsiReference>()
    // The callback captures this fixed copy of the offset.
    val finalOffset = offset
    CssResolveUtil.consumeClassNames(string, element) { _: String, range: TextRange ->
      val descriptorProvider: CssElementDescriptorProvider = CssDescriptorsUtilCore.findDescriptorProvider(element)!!
      val finalRange = range.shiftRight(finalOffset)
      result.add(descriptorProvider.getStyleReference(element, finalRange.startOffset, finalRange.endOffset, true))
    }

    return result.toTypedArray()
  }

}
