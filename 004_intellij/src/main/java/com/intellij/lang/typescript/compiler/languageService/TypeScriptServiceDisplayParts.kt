package com.intellij.lang.typescript.compiler.languageService

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.documentation.DocumentationMarkup
import com.intellij.lang.javascript.completion.JSInsertHandler
import com.intellij.lang.javascript.documentation.JSDocBuilderSimpleInfo
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptCompletionResponse
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil

/**
 * Only these kinds are read as functions. "construct" and "call" are not listed, so such entries
 * get a property display.
 */
private val FUNCTION_KINDS = setOf("function", "local function", "method", "constructor")

/**
 * The display of a completion entry of [kind]: a function's parameters and return type, else a
 * property's type, read from the server's [displayParts] (for example `function f(a: number): string`).
 * Without parts a function shows `(...)`; the module of [sourceDisplay] stands in for a type that
 * is not known.
 */
fun parseDisplayParts(kind: String?,
                      displayParts: Array<TypeScriptCompletionResponse.SymbolDisplayPart>?,
                      sourceDisplay: Array<TypeScriptCompletionResponse.SymbolDisplayPart>?): TypeScriptServerSymbolDisplay {
  val source = sourceDisplay.joinParts { it }.takeIf { it.isNotEmpty() }
  val parts = displayParts.orEmpty()
  if (kind in FUNCTION_KINDS) {
    // skip a leading kind prefix such as "(method)" before looking for the parameters' "("
    val start = if (parts.size > 2 && parts[0].isPunctuation("(") && parts[2].isPunctuation(")")) 3 else 0
    // -1 when no "(" follows the prefix; the display then falls back to "(...)".
    val open = (start until parts.size).firstOrNull { parts[it].isPunctuation("(") } ?: -1
    if (open < 0) return TypeScriptServerFunctionDisplay("(...)", source)
    // Depth counts nested parentheses so that a callback's own list does not end the parameters.
    // In `(a: (x) => void)` the depth runs 1, 2, 1, 0, and the loop stops at the last ")".
    var depth = 0
    var close = open
    while (close < parts.size) {
      val part = parts[close]
      if (part.isPunctuation("(")) depth++
      if (part.isPunctuation(")") && --depth == 0) break
      close++
    }
    // Unbalanced parentheses run to the end without a break and are shown as "(...)".
    if (close == parts.size) return TypeScriptServerFunctionDisplay("(...)", source)
    // Both parentheses are kept, e.g. "(a: number)".
    val parameters = parts.copyOfRange(open, close + 1).joinParts { it }
    // The return type is whatever follows the first top-level ":" after the list. If there is
    // none, the source module is used.
    return TypeScriptServerFunctionDisplay(parameters, typeAfterColon(parts, close + 1) ?: source)
  }
  return TypeScriptServerPropertyDisplay(typeAfterColon(parts, 0) ?: source)
}

private fun typeAfterColon(parts: Array<out TypeScriptCompletionResponse.SymbolDisplayPart>, from: Int): String? {
  var depth = 0
  for (i in from until parts.size) {
    val part = parts[i]
    // Depth over (), <> and {} keeps a colon inside `{ a: number }` or a parameter list from being
    // taken as the type separator.
    if (part.isPunctuation("(") || part.isPunctuation("<") || part.isPunctuation("{")) depth++
    if (part.isPunctuation(")") || part.isPunctuation(">") || part.isPunctuation("}")) depth--
    if (depth == 0 && part.isPunctuation(":")) {
      // The rest after the colon, trimmed, is the type; a blank rest counts as no type.
      return parts.copyOfRange(i + 1, parts.size).joinParts { it }.trim().takeIf { it.isNotEmpty() }
    }
  }
  return null
}

/**
 * Only parts of kind "punctuation" count, so a "(" inside another kind of part is ignored.
 */
private fun TypeScriptCompletionResponse.SymbolDisplayPart.isPunctuation(value: String): Boolean =
  kind == "punctuation" && text == value

/**
 * Tells the JavaScript insert handler whether the entry gets parentheses: a function display with
 * parameters leaves the caret between them, one without puts it after them; other displays get none.
 */
fun LookupElement.putInsertHandlerKey(display: TypeScriptServerSymbolDisplay) {
  // A non-function display puts null, which removes any forced type set earlier.
  val type = (display as? TypeScriptServerFunctionDisplay)?.let {
    if (it.possiblyWithParameters) JSInsertHandler.ForcedCompleteFunctionType.WITH_PARAMETERS
    else JSInsertHandler.ForcedCompleteFunctionType.EMPTY_PARAMETERS
  }
  putUserData(JSInsertHandler.FORCED_COMPLETE_FUNCTION, type)
}

/**
 * The texts of the parts, each made by [transform], one after another; empty without parts.
 */
fun Array<out TypeScriptCompletionResponse.SymbolDisplayPart>?.joinParts(transform: (String) -> String): String =
  this?.joinToString("") { transform(it.text.orEmpty()) }.orEmpty()

/**
 * The JSDoc tags as a sections table, a tag's name beside its text (its markdown made HTML); empty
 * without tags.
 */
fun Array<out TypeScriptCompletionResponse.JSDocTagInfo>?.convertTagsToHtml(project: Project): String {
  // Null or empty gives "" rather than an empty sections table.
  if (this.isNullOrEmpty()) return ""
  // The tag name is escaped as plain text; only the tag's text goes through markdown conversion.
  return joinToString("", DocumentationMarkup.SECTIONS_START, DocumentationMarkup.SECTIONS_END) { tag ->
    DocumentationMarkup.SECTION_HEADER_START + StringUtil.escapeXmlEntities("@" + tag.name.orEmpty()) +
    DocumentationMarkup.SECTION_SEPARATOR + JSDocBuilderSimpleInfo.convertMarkdownToHtml(tag.text.joinParts { it }, project) +
    DocumentationMarkup.SECTION_END
  }
}
