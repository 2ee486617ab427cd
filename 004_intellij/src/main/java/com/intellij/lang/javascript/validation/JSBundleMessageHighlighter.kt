/*
 * Builds HTML tooltip text from the JavaScript and inspection message bundles, with highlighted
 * arguments and code fragments. Each argument is converted first: strings are escaped, and types,
 * PSI elements, named elements and attributed text become highlighted markup. Any other value
 * passes through unchanged. After the bundle formats the message, each code-tagged section goes
 * through the lexer highlighter unless it already starts with a span. The whole result is then
 * wrapped as HTML. The class is a project service because the highlighting calls need the project.
 */
package com.intellij.lang.javascript.validation

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.psi.JSType
import com.intellij.openapi.components.Service
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.xml.util.XmlStringUtil
import com.sixrr.inspectjs.InspectionJSBundle
import org.jetbrains.annotations.Nls

@Service(Service.Level.PROJECT)
internal class JSBundleMessageHighlighter(private val project: Project) {

  fun message(propertyKey: String, vararg arguments: Any) : @Nls String {
    val result = JavaScriptBundle.message(propertyKey, *(convertArguments(arguments)))
    return XmlStringUtil.wrapInHtml(applyCodeTags(result))
  }

  fun messageFromInspectionBundle(propertyKey: String, vararg arguments: Any) : @Nls String {
    val result = InspectionJSBundle.message(propertyKey, *(convertArguments(arguments)))
    return XmlStringUtil.wrapInHtml(applyCodeTags(result))
  }

  /**
   * Keeps the argument order and count, so the bundle placeholders still line up with their
   * arguments.
   */
  private fun convertArguments(param: Array<out Any>) = Array(param.size) {
    when (val arg = param[it]) {
      is String -> XmlStringUtil.escapeString(arg)
      is JSType -> JSTooltipWithHtmlHighlighter.highlightTypeOrStmt(project, arg.getTypeText(JSType.TypeTextFormat.PRESENTABLE))
      is PsiElement -> JSTooltipWithHtmlHighlighter.highlightTypeOrStmt(project, arg.text.trim())
      is NameOfElement -> JSTooltipWithHtmlHighlighter.highlightName(arg.element, arg.name)
      is TextWithAttributes -> JSTooltipWithHtmlHighlighter.applyAttributes(project, arg.text, arg.textAttributesKey)
      else -> arg
    }
  }

  /**
   * For example, with "Use <code>x</code> now", "Use " is copied, x is lexer-highlighted inside
   * new code tags, and " now" is copied once no further start tag is found.
   */
  private fun applyCodeTags(message: String) : String {
    val startTag = "<code>"
    val endTag = "</code>"
    var startTagIndex = message.indexOf(startTag, 0)
    if (startTagIndex == -1) {
      return message
    }
    val result = StringBuilder()
    var writeBoundary = 0

    while (true) {
      val hasStartTag = startTagIndex != -1
      val markerPosition = if (hasStartTag) startTagIndex else message.length
      result.append(message, writeBoundary, markerPosition)
      if (!hasStartTag) {
        break
      }
      val contentStart = startTagIndex + startTag.length
      val contentEnd = message.indexOf(endTag, contentStart)
      // Moves the copy start past this end tag, so the next plain-text chunk begins right after
      // the section.
      writeBoundary = contentEnd + endTag.length
      val content = message.substring(contentStart, contentEnd)
      result.append(startTag)
      // Content that already begins with a span counts as highlighted and is copied unchanged.
      if (!content.startsWith("<span")) {
        result.append(JSTooltipWithHtmlHighlighter.highlightWithLexer(project, content, wrapWithCodeTag = false))
      }
      else {
        result.append(content)
      }
      result.append(endTag)
      startTagIndex = message.indexOf(startTag, writeBoundary)
    }

    return result.toString()
  }

  /**
   * Wrapper arguments that select how convertArguments highlights them: a name together with its
   * element, or text together with an attributes key.
   */
  class NameOfElement(val name: String, val element: PsiElement)
  class TextWithAttributes(val text: String, val textAttributesKey: TextAttributesKey)
}
