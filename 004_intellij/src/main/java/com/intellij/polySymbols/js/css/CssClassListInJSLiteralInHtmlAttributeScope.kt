package com.intellij.polySymbols.js.css

import com.intellij.lang.javascript.psi.JSArrayLiteralExpression
import com.intellij.lang.javascript.psi.JSConditionalExpression
import com.intellij.lang.javascript.psi.JSEmbeddedContent
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.psi.PsiElement

/**
 * The CSS classes that a JS expression in an HTML attribute lists: the words of its string literals, the
 * names of the properties of its object literals, and those of the elements and branches of its arrays and
 * conditionals.
 */
class CssClassListInJSLiteralInHtmlAttributeScope {
  companion object {
    /**
     * Null content or no classes gives an empty string. Duplicates are kept: `['a', {a: x}]` gives
     * "a a".
     */
    @JvmStatic
    fun getClassesFromEmbeddedContent(binding: JSEmbeddedContent?): String =
      binding?.children.orEmpty().flatMap { classesOf(it) }.joinToString(" ")

    /**
     * Splits only on space, tab and newline, dropping the empty pieces between runs of them. Any
     * other child, such as a variable reference, adds nothing.
     */
    private fun classesOf(element: PsiElement): List<String> = when (element) {
      is JSLiteralExpression -> element.stringValue?.split(' ', '\t', '\n')?.filter { it.isNotEmpty() }.orEmpty()
      is JSObjectLiteralExpression -> element.children.filterIsInstance<JSProperty>().mapNotNull { it.name }
      is JSArrayLiteralExpression, is JSConditionalExpression -> element.children.flatMap { classesOf(it) }
      else -> emptyList()
    }
  }
}
