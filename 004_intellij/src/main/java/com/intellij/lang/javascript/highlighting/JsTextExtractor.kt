/*
 * Extracts checkable prose from JavaScript PSI in three domains: JSDoc comments, other comments
 * and literal expressions. Each branch runs only when its domain is in allowedDomains; any other
 * element yields null. Comment text has indents and trailing spaces and tabs removed. JSDoc markup
 * tokens are dropped, and tag names, types and namepaths are marked unknown. Neighbouring line or
 * block comments of the same kind are joined with newlines into one text.
 */
package com.intellij.lang.javascript.highlighting

import com.intellij.grazie.text.TextContent
import com.intellij.grazie.text.TextContentBuilder
import com.intellij.grazie.text.TextExtractor
import com.intellij.grazie.utils.getNotSoDistantSimilarSiblings
import com.intellij.lang.javascript.JSDocTokenTypes
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSXmlLiteralExpression
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment
import com.intellij.lang.javascript.psi.jsdoc.JSDocTagNamepath
import com.intellij.lang.javascript.psi.jsdoc.JSDocTagType
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.impl.source.tree.LeafPsiElement
import com.intellij.psi.util.elementType
import com.intellij.psi.xml.XmlText

class JsTextExtractor : TextExtractor() {

  /**
   * Comment delimiters and leading asterisks carry no prose, so they are excluded from JSDoc text.
   */
  private val docMarkup = setOf(JSDocTokenTypes.DOC_COMMENT_START, JSDocTokenTypes.DOC_COMMENT_LEADING_ASTERISK,
                                JSDocTokenTypes.DOC_COMMENT_END)

  private val commentBuilder = TextContentBuilder.FromPsi
    .removingIndents(" \t")
    .removingLineSuffixes(" \t")

  override fun buildTextContent(element: PsiElement, allowedDomains: Set<TextContent.TextDomain>): TextContent? {
    if (element is JSDocComment && allowedDomains.contains(TextContent.TextDomain.DOCUMENTATION)) {
      return commentBuilder
        .excluding { docMarkup.contains(it.node.elementType) }
        .withUnknown { it is JSDocTagType || it is JSDocTagNamepath || it.node.elementType == JSDocTokenTypes.DOC_TAG_NAME }
        .build(element, TextContent.TextDomain.DOCUMENTATION)
    }

    if (element is PsiComment && allowedDomains.contains(TextContent.TextDomain.COMMENTS)) {
      return if (element.elementType == JSTokenTypes.C_STYLE_COMMENT || element.elementType == JSTokenTypes.END_OF_LINE_COMMENT) {
        // Nearby sibling comments of the same token type are gathered, so a sentence spread over
        // several comment lines is checked as one text; siblings that build no content are
        // dropped.
        TextContent.joinWithWhitespace('\n', getNotSoDistantSimilarSiblings(element) { it.elementType == element.elementType }
          .mapNotNull {
            commentBuilder.build(it, TextContent.TextDomain.COMMENTS)
          })
      } else {
        commentBuilder.build(element, TextContent.TextDomain.COMMENTS)
      }
    }

    if (element is JSLiteralExpression && allowedDomains.contains(TextContent.TextDomain.LITERALS)) {
      return TextContentBuilder.FromPsi
        .withUnknown(this::isUnknownContent)
        .excluding { it.node.elementType == JSTokenTypes.BACKQUOTE }
        .build(element, TextContent.TextDomain.LITERALS)
    }

    return null
  }

  /**
   * In template strings, backquotes and string parts count as known text, while any other leaf or
   * any composite child is unknown. In JSX literals, every child other than nested JSX, XmlText or
   * whitespace is unknown.
   */
  private fun isUnknownContent(element: PsiElement): Boolean {
    return if (element.parent is JSStringTemplateExpression && element is LeafPsiElement) {
      element.elementType !in listOf(JSTokenTypes.BACKQUOTE, JSTokenTypes.STRING_TEMPLATE_PART, JSTokenTypes.STRING_LITERAL, JSTokenTypes.STRING_LITERAL_PART)
    } else {
      (element.parent is JSStringTemplateExpression && element !is LeafPsiElement)
      || (element.parent is JSXmlLiteralExpression && element !is JSXmlLiteralExpression && element !is XmlText && element !is PsiWhiteSpace)
    }
  }
}
